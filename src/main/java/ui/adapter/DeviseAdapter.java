/*
 * Supplies the views of a currency picker from two parallel arrays, one of flag drawables and one
 * of currency names, 19 entries each. The count comes from the flag array rather than from items
 * stored in the ArrayAdapter. The closed view and each drop-down row are built by the same method,
 * showing a flag beside its name.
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

public class DeviseAdapter extends ArrayAdapter {

    private Context ctx;
    private LayoutInflater mLayoutInflater;
    /**
     * Index i here must match index i in devise. Both arrays are read by the same position, and
     * getCount uses this array's length, so a new currency must be added to both at the same
     * place.
     */
    private int[] flags = {R.drawable.emirate, R.drawable.baharain,
            R.drawable.canada, R.drawable.swisse,
            R.drawable.denmark, R.drawable.algeria,
            R.drawable.euro, R.drawable.britania,
            R.drawable.japan, R.drawable.kuwait, R.drawable.libya, R.drawable.marooco,
            R.drawable.mauratania, R.drawable.norvay, R.drawable.qatar,
            R.drawable.saudi, R.drawable.sweden,
            R.drawable.usa, R.drawable.china};

    private String[] devise = {"Dirham Des Émirats Arabes Unis", "Dinar Bahreïni",
            "Dollar Canadien", "Franc Suisse", " Couronne Danoise", "Dinar Algérien",
            "Euro", "Livre Sterling", "Yen Japonais",
            "Dinar Koweitien", "Dinar Libyen", "Dirham Marocain", "Ouguiya Mauritanien", "Couronne Norvégienne"
            ,"Riyal Qatari", "Riyal Saoudien", "Couronne Suedoise", "Dollar Américain", "Yuan Chinois"
    };

    public DeviseAdapter(Context ctx) {
        // No item list is handed to the superclass, so the count comes only from the getCount
        // override. Both view methods build their own rows.
        super(ctx, android.R.layout.simple_spinner_item);
        this.ctx = ctx;
        mLayoutInflater = LayoutInflater.from(ctx);

    }


    @Override
    public int getCount() {
        return flags.length;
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

        View view = mLayoutInflater.inflate(R.layout.item_devise, null);
        ImageView icon = view.findViewById(R.id.ivdevise);
        //title of spinner
        TextView title = view.findViewById(R.id.tvdevise);

        // position indexes both arrays directly. getCount keeps the widget from asking for
        // position 19 or beyond.
        icon.setImageResource(flags[position]);
        title.setText(devise[position]);
        return view;
    }

}
