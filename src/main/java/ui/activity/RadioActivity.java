/*
 * Shows radio channels scraped from a web page and plays the one picked. Each start binds a fresh
 * list and RadioAdapter, then RadioChannel downloads the page in the background and passes each
 * parsed Channel to the UI thread, where it is appended and shown. Tapping a channel puts a
 * RadioFragment for its stream URL into the fl container.
 */
package ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import metier.Channel;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.adapter.RadioAdapter;
import ui.fragment.RadioFragment;

public class RadioActivity extends AppCompatActivity implements RadioAdapter.ItemClickListener {

    //Declaration UI
    private RecyclerView rvRadio;
    private ProgressBar pbLoading;

    //Variable globale
    private final String C_SOURCE="https://www.tunisie-radio.com/mosaique-radio-tunisie";
    /**
     * Shared by the adapter and the task: the task only appends to it on the UI thread, and the
     * adapter reads this same list object.
     */
    private List<Channel> lstChannel;
    private RadioAdapter adChannel;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        pbLoading=findViewById(R.id.pb);
        rvRadio=findViewById(R.id.rvRadio);

    }

    @Override
    protected void onStart() {
        super.onStart();
        //Setup adapter
        lstChannel=new ArrayList<>();
        // The list and adapter are rebuilt on every start, so coming back to the activity empties
        // the view and the page is scraped again.
        adChannel=new RadioAdapter(this,lstChannel);
        rvRadio.setAdapter(adChannel);
        adChannel.setClickListener(this);

        new RadioChannel().execute();
    }

    @Override
    public void onItemClick(String urlChannel) {
        //Launch radio fragment
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        // Replace rather than add keeps a single player fragment in the container; picking another
        // channel swaps it for a new one.
        ft.replace(R.id.fl,new RadioFragment(this,urlChannel));

        ft.commit();
    }

    private class RadioChannel extends AsyncTask<Void,Channel,Void>{

        Elements links=null;
        Document doc=null;
        boolean failed=false;
        @Override
        protected void onPreExecute() {
            // Layout setup runs on the UI thread before the download starts; the indeterminate bar
            // stays until onPostExecute hides it.
            LinearLayoutManager llm=new LinearLayoutManager(RadioActivity.this,RecyclerView.HORIZONTAL,false);
            rvRadio.setLayoutManager(llm);
            DividerItemDecoration did= new DividerItemDecoration(rvRadio.getContext(),llm.getOrientation());
            rvRadio.addItemDecoration(did);
            pbLoading.setIndeterminate(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Connection connection= Jsoup.connect(C_SOURCE);
            connection.header("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            try{
                doc=connection.get();
                // Each element with class field-content is one candidate block, and blocks are
                // handled in page order, so channels appear in that order.
                links=doc.getElementsByClass("field-content");
                for (Element link:links){
                    // A block without a linked item-label is no channel; the next block is read.
                    if (link.getElementsByClass("item-label").select("a").isEmpty())
                        continue;
                    String name=link.getElementsByClass("item-label").text();
                    // Link and image paths on the page are relative, so the site origin is put in
                    // front.
                    String urlStream="https://www.tunisie-radio.com"+link.getElementsByClass("item-label").get(0).getElementsByTag("a").attr("href");

                    String urlImage="https://www.tunisie-radio.com"+link.getElementsByTag("a").get(0).getElementsByTag("img").attr("data-src");
                    // Hands the channel to onProgressUpdate on the UI thread, so the list grows
                    // while the page is still being walked.
                    publishProgress(new Channel(urlImage,name,urlStream));
                }

            }catch (Exception e){
                // Any failure, in the download or while parsing a block, ends the loop; channels
                // already published stay listed and only the flag is set for onPostExecute.
                failed=true;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Channel... channels) {
            lstChannel.add(channels[0]);
            adChannel.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pbLoading.setVisibility(View.INVISIBLE);
            // The bar is hidden on success and failure alike; the toast appears only when the
            // background work set failed.
            if (failed)
                Toast.makeText(RadioActivity.this, "Erreur lors de chargement de la page", Toast.LENGTH_LONG).show();
        }
    }
}
