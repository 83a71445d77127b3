/*
 * Fills a list view with job offers, each row showing title, source, offer URL, date and an image.
 * A row passed back by the list is reused, otherwise a new one is inflated, and the Work at the
 * position is read from the adapter's own list. getCount comes from that list because the
 * ArrayAdapter base gets no items and no layout resource.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import metier.Work;

public class WorkAdapter extends ArrayAdapter<Work> {

    Context ctx;
    List<Work> listWork;

    public WorkAdapter(@NonNull Context context, List<Work> lstWork) {
        super(context, 0);
        this.ctx = context;
        this.listWork = lstWork;
    }

    @NonNull
    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {

        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = LayoutInflater.from(ctx).inflate(R.layout.layout_work, parent, false);
        }
        // Get the object to show
        final Work currentWork = listWork.get( position );


        TextView titre = listItemView.findViewById(R.id.tvtitlework);
        TextView source = listItemView.findViewById(R.id.tvsourcework);
        TextView urloffre = listItemView.findViewById(R.id.tvurlwork);
        ImageView ivImage = listItemView.findViewById(R.id.ivsourcework);
        TextView date = listItemView.findViewById(R.id.tvdatework);

        // Appending "" turns a null field into the text "null" instead of throwing.
        titre.setText(currentWork.getTitre() + "");
        urloffre.setText(currentWork.getUrlofrre() + "");
        // The literal "anonymous" marks an offer with no image and shows the bundled megaphone
        // drawable; any other value is loaded as a URL by Picasso.
        if (currentWork.getUrlimage().compareTo("anonymous") != 0){
            Picasso.get()
                    .load(currentWork.getUrlimage())
                    .into(ivImage);
        } else {
            ivImage.setImageResource(R.drawable.megaphone);
        }
        source.setText(currentWork.getSource() + "");
        date.setText(currentWork.getDate() + "");


        return listItemView;
    }

    @Override
    public int getCount() {
        return listWork.size();
    }
}
