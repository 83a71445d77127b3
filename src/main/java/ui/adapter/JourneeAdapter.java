/*
 * Lists a round's matches, each row showing both teams, their logos, the score, the date with
 * state, and a follow switch. The constructor used sets the mode. With only the current list, the
 * switch is disabled and nothing blinks. With a second, earlier list, the switch is enabled, takes
 * its checked state from that list, and the date line blinks. A logo comes from the match's own
 * URL when present; otherwise teamPicture maps the trimmed team abbreviation to a fixed logo URL.
 * Clicking the switch writes the follow flag back into the current list, which the caller owns.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import metier.Match;

import staticclass.General;

public class JourneeAdapter extends RecyclerView.Adapter<JourneeAdapter.JourneeHolder>{
    /**
     * Matches on screen; its size is the item count, and follow-switch clicks update its entries.
     */
    private List<Match> lstJournee;
    /**
     * Earlier list of the same round, read only for the switch's checked state; null when built
     * with the two-argument constructor.
     */
    private List<Match> lstJourneeAnc;
    private Context ctx;
    /**
     * Loaded only by the three-argument constructor, so it stays null in the other mode and no row
     * blinks.
     */
    Animation blinkAnim;
    public JourneeAdapter(Context ctx, List<Match> lstJournee) {
        this.ctx = ctx;
        this.lstJournee = lstJournee;
    }

    public JourneeAdapter(Context ctx, List<Match> lstJournee, List<Match> lstJourneeAnc) {
        this.ctx = ctx;
        this.lstJournee = lstJournee;
        this.lstJourneeAnc =  lstJourneeAnc;
        this.blinkAnim = AnimationUtils.loadAnimation(ctx, R.anim.blink);
    }

    public JourneeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself while parent still
        // supplies layout params.
        View view = LayoutInflater.from(ctx).inflate(R.layout.journee_layout,parent,false);

        return new JourneeHolder(view);
    }

    // Loads the team logo from its abbreviation, or a default ball picture if unknown
    private void teamPicture(String teamName , ImageView iv)
    {
        // Stays -1 when no abbreviation matches, which sends the second switch to its default
        // branch.
        Integer id=-1;
        // Trimming lets padded names match, and teamName must be non-null since trim is called on
        // it. Matching is case-sensitive: "USMo" matches but "USMO" falls through.
        teamName=teamName.trim();
        switch (teamName)
        {
            case "CA":
                id=0;
                break;
            case "OB":
                id=1;
                break;
            case "ST":
                id=2;
                break;
            case "ASR":
                id=3;
                break;
            case "ASS":
                id=4;
                break;
            case "CAB":
                id=5;
                break;
            case "CSS":
                id=6;
                break;
            case "ESM":
                id=7;
                break;
            case "ESS":
                id=8;
                break;
            case "EST":
                id=9;
                break;
            case "ESZ":
                id=10;
                break;

            case "JSK":
                id=11;
                break;
            case "UST":
                id=12;
                break;
            case "CSCH":
                id=13;
                break;
            case "CSHL":
                id=14;
                break;
            case "ESHS":
                id=15;
                break;
            case "USBG":
                id=16;
                break;
            case "USMo":
                id=17;
                break;
        }
        // Each index from the first switch selects one fixed logo URL for Picasso. For example, "
        // EST " trims to "EST", yields 9, and loads the image of case 9.
        switch(id)
        {
            case 0:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "819.png?lm=1410782561").into(iv);
                break;
            case 1:
            Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "8117.png?lm=1457444419").into(iv);
                break;
            case 2:
            Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "4812.png?lm=1418329667").into(iv);
                break;
            case 3:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "63898.png?lm=1617140148").into(iv);
                break;
            case 4:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "52128.png?lm=1468792418").into(iv);
                break;
            case 5:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "12717.png?lm=1534152607").into(iv);
                break;
            case 6:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "581.png?lm=1420388737").into(iv);
                break;
            case 7:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "39801.png?lm=1418329825").into(iv);
                break;
            case 8:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "250.png?lm=1584825425").into(iv);
                break;
            case 9:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "3342.png?lm=1410782487").into(iv);
                break;
            case 10:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "2205.png?lm=1418329546").into(iv);
                break;
            case 11:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "17534.png?lm=1418329709").into(iv);
                break;
            case 12:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "51774.png?lm=1623504029").into(iv);
                break;
            case 13:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "50956.png?lm=1475510366").into(iv);
                break;
            case 14:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "22815.png?lm=1438604729").into(iv);
                break;
            case 15:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "22817.png?lm=1438604504").into(iv);
                break;
            case 16:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "39801.png?lm=1418329825").into(iv);
                break;
            case 17:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/" + "9890.png?lm=1563116766").into(iv);
                break;
            default:
                // The default drawable is set explicitly so a recycled row does not keep the logo
                // of the match it showed before.
                iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ballon));
                break;

        }
    }


    @Override
    public void onBindViewHolder(@NonNull JourneeHolder holder, int position) {
        Match m= lstJournee.get(position);
        // A score equal to " - " or containing " : " is shown alone, without team B's value.
        // Otherwise both are joined, so "2" and "1" give "2 - 1". scoreEquipA must be non-null.
        if((!m.getScoreEquipA().contains(" : ")) && (m.getScoreEquipA().compareTo(" - ")!=0)) {
            holder.tvScore.setText(m.getScoreEquipA() + " - " + m.getScoreEquipB());
        }
        else {
            holder.tvScore.setText(m.getScoreEquipA());
        }

        // The formatted name is both displayed and, further down, passed to teamPicture for the
        // logo lookup.
        holder.tvEquipA.setText(General.formatTeam(m.getEquipeA()));
        // A null or empty URL falls back to the abbreviation lookup, which yields a known logo or
        // the default ball.
        if (m.getUrlImageEquipeA()!= null &&  m.getUrlImageEquipeA().length() > 0) {
            Picasso.get().load(m.getUrlImageEquipeA()).into(holder.ivEquipA);
        } else {
            teamPicture(General.formatTeam(m.getEquipeA()), holder.ivEquipA);
        }
        if (m.getUrlImageEquipeB()!= null &&  m.getUrlImageEquipeB().length() > 0) {
            Picasso.get().load(m.getUrlImageEquipeB()).into(holder.ivEquipB);
        } else {
            teamPicture(General.formatTeam(m.getEquipeB()), holder.ivEquipB);
        }
        // holder Binding pour la journée d'avant on peut avoir le follow match
        if (lstJourneeAnc == null) {
            // Enabled state is written on every bind, in both branches, because a holder may be
            // reused for rows of either kind.
            holder.followMatch.setEnabled(false);
        } else {
            holder.followMatch.setEnabled(true);
        }
        // The checked state is read from the previous list at the same position, when that list
        // holds a row there (a refresh may list more matches than the one before).
        if (lstJourneeAnc != null && lstJourneeAnc.size()>position) holder.followMatch.setChecked(lstJourneeAnc.get(position).getFollow());
        // A view keeps a single click listener, so this replaces the one set on the holder's
        // previous bind. It updates lstJournee, not lstJourneeAnc, at the position captured when
        // this bind ran.
        holder.followMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the switch has already toggled, so isChecked gives the
                // new state, which becomes the match's follow flag.
                if (holder.followMatch.isChecked()) lstJournee.get(position).setFollow(true);
                else lstJournee.get(position).setFollow(false);
            }
        });
        holder.tvEquipB.setText(General.formatTeam(m.getEquipeB()));
        holder.tvDateMatch.setText(m.getDateMatch() + " " + m.getEtat());
        // The animation is attached only when the three-argument constructor loaded it; its timing
        // comes from the blink resource.
        if (blinkAnim!= null) holder.tvDateMatch.setAnimation(blinkAnim);
    }

    @Override
    public int getItemCount() {
        // Only the current list is counted. lstJourneeAnc may be shorter, which is why the checked
        // state is read from it only when it holds the position.
        return lstJournee.size();
    }

    /**
     * Holds a row's views, looked up once when the holder is created so each bind skips the layout
     * search.
     */
    public class JourneeHolder extends RecyclerView.ViewHolder {
        private TextView tvEquipA;
        private TextView tvEquipB;
        private TextView tvScore;
        private TextView tvDateMatch;
        /**
         * Marks the match as followed; enabled only when an earlier list was given.
         */
        private Switch followMatch ;
        private ImageView ivEquipA;
        private ImageView ivEquipB;

        public JourneeHolder(@NonNull View itemView) {
            super(itemView);
            tvEquipA = itemView.findViewById(R.id.tvEquipA);
            tvEquipB = itemView.findViewById(R.id.tvEquipB);
            tvScore = itemView.findViewById(R.id.tvScore);
            tvDateMatch = itemView.findViewById(R.id.tvDateMatch);
            followMatch = itemView.findViewById(R.id.followMatch);
            ivEquipA = itemView.findViewById(R.id.ivEquipA);
            ivEquipB = itemView.findViewById(R.id.ivEquipB);
        }
    }
}
