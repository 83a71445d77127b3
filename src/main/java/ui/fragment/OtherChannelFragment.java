/*
 * Shows a two-column grid of channels scraped from one web page. onActivityCreated finds the views
 * and starts an OtherChannel task. It sets up the list, adapter and grid on the UI thread, then
 * fetches and parses the page in the background, adding each Channel on the UI thread through
 * publishProgress. The progress bar is hidden when the task ends, whether or not the fetch worked.
 */
package ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import metier.Channel;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.adapter.ChannelAdapter;

public class OtherChannelFragment extends Fragment {

    private List<Channel> lstChannel;
    private RecyclerView rvChaine ;
    private ChannelAdapter adChannel;
    private View v;
    private Context ctx;
    private ProgressBar pbLoading;
    /**
     * ctx sets the grid's context; the no-argument constructor leaves it null.
     */
    public OtherChannelFragment(Context ctx) {
        this.ctx = ctx;
    }

    public OtherChannelFragment() {
    }

    private final String C_SOURCE="http://algeria-tv.com/";



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.fragment_channel,container,false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pbLoading = v.findViewById(R.id.pbloading);
        rvChaine = v.findViewById(R.id.rvChaine);

        // The task uses pbLoading and rvChaine in onPreExecute, so they must be found first.
        new OtherChannel().execute();

    }

    private class OtherChannel extends AsyncTask<Void,Channel,Void>{

        private Elements links = null;
        private Document doc = null;


        @Override
        protected void onPreExecute() {
            // A new list and adapter are built on each run, so a new view starts with an empty
            // grid.
            lstChannel=new ArrayList<>();
            adChannel=new ChannelAdapter(getContext(),lstChannel);
            rvChaine.setAdapter(adChannel);
            GridLayoutManager g;
            g=new GridLayoutManager(ctx,2);

            rvChaine.setLayoutManager(g);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvChaine.getContext(),g.getOrientation());
            rvChaine.addItemDecoration(dividerItemDecoration);
            pbLoading.setIndeterminate(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Connection connection = Jsoup.connect(C_SOURCE)
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            try {
                doc = connection.get();
                String title,strUrl,img;
                // Entries with class topanel2 are added before those with topanel1, which sets
                // their order in the grid. For each entry the link target is its href, the title
                // is the text of its inner topblock element, and the image is the first img src.
                links = doc.getElementsByClass( "topanel2");
                for (Element link : links) {
                    title=link.getElementsByClass( "topblock2").text();
                    strUrl=link.attr("href");
                    img=link.getElementsByTag("img").attr("src");
                    // The Channel constructor takes the image first, then the title, then the
                    // link.
                    publishProgress(new Channel(img,title,strUrl));
                }
                links = doc.getElementsByClass( "topanel1");
                for (Element link : links) {
                    title=link.getElementsByClass( "topblock1").text();
                    strUrl=link.attr("href");
                    img=link.getElementsByTag("img").attr("src");
                    publishProgress(new Channel(img,title,strUrl));
                }
            } catch (IOException e) {
                // After a failed fetch or parse, the grid keeps whatever was published before it.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Channel... values) {
            lstChannel.add(values[0]);
            adChannel.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pbLoading.setVisibility(View.INVISIBLE);
        }
    }
}
