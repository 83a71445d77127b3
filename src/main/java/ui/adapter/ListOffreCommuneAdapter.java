/*
 * Shows commune job offers in a list. getView takes the offer at the given position from the list
 * passed to the two-argument constructor and writes its title, link, image link and date into the
 * offer row layout. The layout is inflated only when no recycled row is supplied.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrito.R;

import java.util.List;

import metier.OffreCommune;

public class ListOffreCommuneAdapter extends ArrayAdapter<OffreCommune> {

    Context ctx;
    List<OffreCommune> listOffre;
    /**
     * This constructor leaves ctx and listOffre unset, and getView reads both, so rows can only be
     * built through the list constructor.
     */
    public ListOffreCommuneAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }
    public ListOffreCommuneAdapter(Context ctx,  List<OffreCommune> listOffre) {
        super(ctx,0,listOffre);
        this.ctx=ctx;
        this.listOffre=listOffre;

    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {


        View v=convertView;

        if(v==null)
        {

            LayoutInflater layoutInflater=LayoutInflater.from(ctx);
            v=layoutInflater.inflate(R.layout.offreview,parent,false);
        }
        OffreCommune offre=listOffre.get(position);
        TextView tvtitre=v.findViewById(R.id.tvoffretiitre);

        TextView tvurl=v.findViewById(R.id.tvurloffre);
        TextView tvurlimage=v.findViewById(R.id.tvurlimage);

        TextView tvdate=v.findViewById(R.id.tvoffredate);
        tvtitre.setText(offre.getTitreOffre());
        tvurl.setText(offre.getUrlOffre());
        tvurlimage.setText(offre.getUrlImageOffre());
        tvdate.setText(offre.getDateOffre());

        return v;


    }
}
