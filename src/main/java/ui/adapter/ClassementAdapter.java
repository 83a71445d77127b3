/*
 * Renders a standings table in a RecyclerView. Each Classement row fills rank, team name, games
 * played, wins, draws, losses, a plus/minus value and points, plus a team crest. teamPicture finds
 * the crest in two steps: first from the trimmed team name to a small integer index, then from
 * that index to a remote image loaded with Picasso. Names it does not know get a local fallback
 * drawable.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import metier.Classement;

public class ClassementAdapter extends RecyclerView.Adapter<ClassementAdapter.ClassementHolder> {
    private Context ctx;
    /**
     * Held by reference: the item count and every bind read this list directly. Changes to it
     * appear only after the adapter is notified.
     */
    private List<Classement> lstClassement;

    public ClassementAdapter(Context ctx, List<Classement> lstClassement) {
        this.ctx = ctx;
        this.lstClassement = lstClassement;
    }

    @Override
    public ClassementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context. attachToRoot is false because the RecyclerView
        // attaches rows itself.
        View v = LayoutInflater.from(ctx).inflate(R.layout.classement_layout, parent, false);
        return new ClassementHolder(v);
    }

    @Override
    public void onBindViewHolder(ClassementHolder holder, int position) {

        // Fields go to setText exactly as the Classement object returns them. Only the points
        // value is altered before display.
        Classement classement = lstClassement.get(position);
        holder.tvClassement.setText(classement.getTvClassement());
        holder.tvDefaite.setText(classement.getTvDefaite());
        holder.tvVictoire.setText(classement.getTvVictoire());
        holder.tvJouee.setText(classement.getTvJouee());
        holder.tvNulle.setText(classement.getTvNulle());
        holder.tvNomEquipe.setText(classement.getTvNomEquipe());
        holder.tvPlusMoins.setText(classement.getTvPlusMoins());
        // Concatenation adds the unit with no space, so a value of 30 displays as 30pts.
        holder.tvPoints.setText(classement.getTvPoints() + "pts");
        // The crest is chosen from the team name string, not from any image field of the row.
        teamPicture(classement.getTvNomEquipe(), holder.ivTeam);

    }

    @Override
    public int getItemCount() {
        return lstClassement.size();
    }

    /**
     * Caches the nine row views once per inflated row, so binding only sets their contents.
     */
    public class ClassementHolder extends RecyclerView.ViewHolder {
        private TextView tvNomEquipe, tvVictoire, tvNulle, tvDefaite, tvClassement, tvJouee, tvPlusMoins, tvPoints;
        private ImageView ivTeam;

        public ClassementHolder(View itemView) {
            super(itemView);
            tvNomEquipe = itemView.findViewById(R.id.tvNomEquipe);
            tvJouee = itemView.findViewById(R.id.tvJouee);
            tvVictoire = itemView.findViewById(R.id.tvVictoire);
            tvNulle = itemView.findViewById(R.id.tvnulle);
            tvDefaite = itemView.findViewById(R.id.tvDefaite);
            tvPlusMoins = itemView.findViewById(R.id.tvPlusMoins);
            tvClassement = itemView.findViewById(R.id.tvClassement);
            tvPoints = itemView.findViewById(R.id.tvPoints);
            ivTeam = itemView.findViewById(R.id.ivTeam);

        }
    }

    /**
     * Resolves a crest for a team name with two switches. The first maps the trimmed name to an
     * index from 0 to 19 by exact comparison, so case, accents and abbreviations must match. The
     * second turns that index into an image request on the given view. idEquipe starts at -1, so
     * any unmatched name falls to the default branch.
     */
    private void teamPicture(String nomEquipe, ImageView iv) {
        int idEquipe = -1;
        // Trimming first lets a name with leading or trailing spaces still hit its case. For
        // example, a known name followed by a space matches the same case as the bare name.
        switch (nomEquipe.trim()) {
            case "Espérance S. de Tunis":
                idEquipe = 0;
                break;
            case "Club Africain":
                idEquipe = 1;
                break;
            case "Club A. Bizertin":
                idEquipe = 2;
                break;
            case "Etoile S. Sahel":
                idEquipe = 3;
                break;
            case "Club Sportif Sfaxien":
                idEquipe = 4;
                break;
            case "Stade Tunisien":
                idEquipe = 5;
                break;
            case "Union S. Monastirienne":
                idEquipe = 6;
                break;
            case "J. S. Kairouanaise":
                idEquipe = 7;
                break;
            case "Etoile S. Metlaoui":
                idEquipe = 8;
                break;
            case "CS Hammam-Lif":
                idEquipe = 9;
                break;
           // This case and the one above get separate indexes, 9 and 10, which load the same image
           // in the second switch. Indexes 18 and 19 pair up the same way, so either spelling of
           // those names shows the same crest.
           case "Club S. Hammam-Lif":
               idEquipe = 10;
               break;
            case "Olympique de Béja":
                idEquipe = 11;
                break;
            case "CS Chebba":
                idEquipe = 12;
                break;
            case "ES Hammam Sousse":
                idEquipe = 13;
               break;
            case "US Ben Guerdane":
                idEquipe = 14;
                break;
            case "ES Zarzis":
                idEquipe = 15;
                break;
            case "US Tataouine":
                idEquipe = 16;
                break;
            case "AS Rejiche":
                idEquipe = 17;
                break;
            case "AS Solimane":
                idEquipe = 18;
                break;
            case "AS Soliman":
                idEquipe = 19;
                break;
        }
        // Each index loads one remote image asynchronously through Picasso into iv. To change a
        // crest, edit the URL in the matching case; the name-to-index table can stay as it is.
        switch (idEquipe) {
            case 0:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/3342.png?lm=1410782487").into(iv);
                break;
            case 1:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/819.png?lm=1410782561").into(iv);
                break;
            case 2:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/12717.png?lm=1534152607").into(iv);
                break;
            case 3:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/250.png?lm=1584825425").into(iv);
                break;
            case 4:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/581.png?lm=1420388737").into(iv);
                break;
            case 5:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/4812.png?lm=1418329667").into(iv);
                break;
            case 6:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/9890.png?lm=1563116766").into(iv);
                break;
            case 7:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/17534.png?lm=1418329709").into(iv);
                break;
            case 8:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/39801.png?lm=1418329825").into(iv);
                break;
            case 9:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/22815.png?lm=1438604729").into(iv);
                break;
            case 10:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/22815.png?lm=1438604729").into(iv);
                break;
            case 11:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/8117.png?lm=1457444419").into(iv);
                break;
            case 12:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/50956.png?lm=1475510366").into(iv);
                break;
            case 13:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/22817.png?lm=1438604504").into(iv);
                break;
            case 14:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/30507.png?lm=1437974422").into(iv);
                break;
            case 15:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/2205.png?lm=1418329546").into(iv);
                break;
            case 16:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/51774.png?lm=1623504029").into(iv);
                break;
            case 17:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/63898.png?lm=1617140148").into(iv);
                break;
            case 18:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/52128.png?lm=1468792418").into(iv);
                break;
            case 19:
                Picasso.get().load("https://tmssl.akamaized.net/images/wappen/head/52128.png?lm=1468792418").into(iv);
                break;

            // Reached for -1, meaning a name the first switch did not recognise. The row then
            // shows the local drawable instead of a remote crest.
            default:
                iv.setImageDrawable(ctx.getResources().
                        getDrawable(R.drawable.ballon));
                break;
        }
    }
}
