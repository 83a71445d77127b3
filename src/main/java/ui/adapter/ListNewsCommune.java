/*
 * Shows commune news items in a list. The constructor's list goes to ArrayAdapter and is also kept
 * in a field. getView reads the item at each position from that field, reuses a recycled row or
 * inflates the news row layout, then writes the title, link and date text.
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

import metier.NewsCommune;

public class ListNewsCommune extends ArrayAdapter<NewsCommune> {

    private Context ctx;
    private List<NewsCommune> lstnewscommune;

    public ListNewsCommune(@NonNull Context context, List<NewsCommune> lstcommune) {
        super(context, 0, lstcommune) ;
        this.ctx=context;
        this.lstnewscommune=lstcommune;

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v=convertView;

        if(v==null)
        {
            LayoutInflater layoutInflater=LayoutInflater.from(ctx);
            v=layoutInflater.inflate(R.layout.news_commune,parent,false);
        }
        NewsCommune current_news_commune=lstnewscommune.get(position);


        TextView tvtitre=v.findViewById(R.id.tvtitrecommune);
        TextView tvurl=v.findViewById(R.id.tvurlcommune);
        TextView tvdate=v.findViewById(R.id.tvdatecommune);
        tvtitre.setText(current_news_commune.getTitle());
        // The item's url is appended to a fixed site address, so it must be a path on that site:
        // "/news/1" shows as the base address followed by "/news/1".
        tvurl.setText("http://www.commune-monastir.gov.tn"+ current_news_commune.geturl());
        tvdate.setText(current_news_commune.getDate());
        return  v;



    }
}
