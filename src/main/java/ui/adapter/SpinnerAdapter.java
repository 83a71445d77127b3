/*
 * Supplies the rows of a spinner in one of two modes chosen by a string at construction: currency
 * mode shows a flag with a currency name, and any other value gives team mode, which shows a crest
 * with a team name. Each mode reads parallel arrays at the same position. getCount sizes the list
 * from those arrays because no items are passed to the ArrayAdapter base. The closed spinner and
 * its dropdown both build their rows through the same helper.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrito.R;
import com.squareup.picasso.Picasso;

public class SpinnerAdapter  extends ArrayAdapter {

    public static final String C_SPINNER_DEVISE  = "devise";
    public static final String C_SPINNER_EQUIPE = "equipe";

    private LayoutInflater mLayoutInflater;
    private String spinnertoFormat;
    private Context ctx;
    /**
     * Parallel to devise: the flag at index i goes with the currency name at index i, 19 entries
     * each.
     */
    private int[] flags = { R.drawable.emirate, R.drawable.baharain, R.drawable.canada,
            R.drawable.swisse, R.drawable.denmark, R.drawable.algeria,
            R.drawable.euro, R.drawable.britania,R.drawable.japan, R.drawable.kuwait,
            R.drawable.libya, R.drawable.marooco, R.drawable.mauratania,
            R.drawable.norvay, R.drawable.qatar,
            R.drawable.saudi, R.drawable.sweden, R.drawable.usa, R.drawable.china};

    private String[] devise = {"Dirham Des Émirats Arabes Unis", "Dinar Bahreïni", "Dollar Canadien", "Franc Suisse",
    " Couronne Danoise", "Dinar Algérien", "Euro", "Livre Sterling", "Yen Japonais", "Dinar Koweitien", "Dinar Libyen",
            "Dirham Marocain", "Ouguiya Mauritanien", "Couronne Norvégienne", "Riyal Qatari", "Riyal Saoudien", "Couronne Suedoise", "Dollar Américain",
            "Yuan Chinois"};

    /**
     * Path suffixes appended to a fixed crest image URL, parallel to nomEquipe; index 0 is empty
     * because the first row is a prompt drawn with a local drawable.
     */
    private  String[] equipe = {"", "9890.png?lm=1563116766", "819.png?lm=1410782561",
            "250.png?lm=1584825425", "581.png?lm=1420388737", "3342.png?lm=1410782487",
            "4812.png?lm=1418329667", "12717.png?lm=1534152607",
            "39801.png?lm=1418329825", "39801.png?lm=1418329825",
            "17534.png?lm=1418329709", "22815.png?lm=1438604729",
            "51774.png?lm=1623504029", "50956.png?lm=1475510366",
            "52128.png?lm=1468792418",
            "8117.png?lm=1457444419", "63898.png?lm=1617140148",
            "22817.png?lm=1438604504", "2205.png?lm=1418329546"};

    private  String[] nomEquipe = {"Choisir une équipe", "USM", "CA", "ESS", "CSS", "EST", "ST", "CAB", "ESM",
            "USB", "JSK", "CSHL", "UST", "CS Chebba", "AS Soliman", "OB", "ASR", "ESHS", "ESZ" };

    public SpinnerAdapter(Context ctx, String spinnertoFormat) {
        super(ctx, android.R.layout.simple_spinner_item);
        this.ctx = ctx ;
        this.spinnertoFormat = spinnertoFormat;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    /**
     * Returns the team name for a selected position; position 0 gives the prompt text rather than
     * a team, and an index past 18 throws ArrayIndexOutOfBoundsException.
     */
    public String getnomEquipe (int position) {
        return nomEquipe[position];
    }

    @Override
    public int getCount() {
        // Only the exact string "devise" selects currency mode; a null mode string throws
        // NullPointerException here.
        if (spinnertoFormat.compareTo(C_SPINNER_DEVISE) == 0) {
            return flags.length;
        } else {
            return equipe.length;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row is built
        // from scratch.
        convertView = mLayoutInflater.inflate(R.layout.item_spinner, null);
        ImageView icon = convertView.findViewById(R.id.ivspinner);
        TextView names = convertView.findViewById(R.id.tvspinner);

        if (spinnertoFormat.compareTo(C_SPINNER_DEVISE) == 0){
            icon.setImageResource(flags[position]);
            names.setText(devise[position]);
        } else {
            // Team mode example: position 0 shows the ballon drawable with "Choisir une équipe",
            // and position 1 loads the crest whose URL ends in equipe[1], labelled "USM".
            if (position == 0) {
                icon.setImageResource(R.drawable.ballon);
            } else {
                Picasso.get()
                        .load("https://tmssl.akamaized.net/images/wappen/head/" + equipe[position])
                        .into(icon);
            }
            names.setText(nomEquipe[position]);
        }
        return convertView;
    }
}
