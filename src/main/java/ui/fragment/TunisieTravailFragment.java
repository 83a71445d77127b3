/*
 * Lists job postings scraped from a job site's search page in a ListView, and opens a detail
 * activity when a row is tapped. onCreateView inflates the layout, finds the views, starts loading
 * through loadTunisieTravailWork and sets the row click listener. loadTunisieTravailWork checks
 * connectivity with isNetworkAvailable. It then runs WorkTask, or shows a retry/quit dialog.
 * WorkTask sets up a new list and adapter in onPreExecute, scrapes the page on a worker thread,
 * and passes each Work to onProgressUpdate, which adds it on the UI thread.
 */
package ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import metier.Work;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.activity.WorkOneActivity;
import ui.adapter.WorkAdapter;

/*----Fragment of Tunisia Travail-----*/
public class TunisieTravailFragment extends Fragment {
    private Context ctx;
    private List<Work> lstwork;
    private WorkAdapter wadapter;
    private ListView lv;
    private ProgressBar pb;



    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when the
     * connectivity service is unavailable or no network is connected. It reads ctx, so ctx must be
     * set before it is called.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null)
            return false;
        NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
        if (netInfo != null && netInfo.length > 0) {
            for (int i = 0; i < netInfo.length; i++) {
                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        return false;
    }
    public void loadTunisieTravailWork(){
        if (isNetworkAvailable()) {
            new WorkTask().execute();
        } else {
            new AlertDialog.Builder(ctx).setTitle("Erreur")
                    .setMessage("Pas de connexion internet!").setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retrying repeats the connectivity check, so the dialog can appear again.
                    loadTunisieTravailWork();
                }
            }).setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            }).show();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ctx has to be assigned before loadTunisieTravailWork, because the network check and the
        // adapter both use it.
        ctx = getActivity();
        View v= inflater.inflate(R.layout.fragment_tunisie_travail,container,false);
        pb=v.findViewById(R.id.pb);
        lv= v.findViewById(R.id.lvwork);
        loadTunisieTravailWork();

        
       
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gets the extras from the tapped row's TextViews, not from lstwork, so they carry
                // whatever the adapter displayed for that row.
                TextView textViewurl=view.findViewById(R.id.tvurlwork);
                TextView textViewsource=view.findViewById(R.id.tvsourcework);
                TextView textViewdate=view.findViewById(R.id.tvdatework);
                
                Bundle bd = new Bundle();
                // Concatenating with an empty string turns the CharSequence from getText into a
                // String for the Bundle.
                bd.putString("url", ""+textViewurl.getText());
                bd.putString("source",""+textViewsource.getText());
                bd.putString("date", ""+textViewdate.getText());
                
                
                // WorkOneActivity receives the keys url, source and date.
                Intent intent = new Intent(ctx, WorkOneActivity.class);
                intent.putExtras(bd);
                startActivity(intent);
            }
        });
        
        return v;
    }
    /**
     * Keeps the given context. onCreateView then replaces it with the host activity.
     */
    public TunisieTravailFragment(Context ctx) {
        this.ctx = ctx;
    }

    public TunisieTravailFragment() {
    }

    /*-------------------------Async Getting Tunisie Work------------------------*/
    private class WorkTask extends AsyncTask<Void, Work, Void> {
        private Elements links;
        private String userAgent="Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36";
        public Document doc = null;


        private String etat;
        @Override
        protected void onPreExecute() {
           // A new list and adapter for each run keep a retried load from adding to earlier
           // results.
           lstwork = new ArrayList<>();
            wadapter = new WorkAdapter(ctx,lstwork);
            lv.setAdapter(wadapter);
            pb.setVisibility(View.VISIBLE);

        }
        @Override
        protected Void doInBackground(Void... params) {
            //Connect to the website
            tunisietravail_monastir();
            return null;
        }
        @Override
        protected void onProgressUpdate(Work... values) {
            lstwork.add(values[0]);
            wadapter.notifyDataSetChanged();
        }
        @Override
        protected void onPostExecute(Void nothing) {
            // This runs whether or not the scrape succeeded, so the progress bar is always hidden
            // at the end.
            pb.setVisibility(View.INVISIBLE);
            
        }
        /*-------------------------Jobs in Monastir from tunisietravail-----------------------------*/
        private Void tunisietravail_monastir(){
            try {
                Connection connection = Jsoup.connect("https://www.tunisietravail.net/search/monastir");
                connection.header("User-Agent",this.userAgent);
                this.doc = connection.get();
                // Creates one Work for every element with class Post, in page order.
                this.links = this.doc.getElementsByClass("Post");
                String name="";
                String img="";
                // img stays empty and category stays "anonymous" for every posting, since neither
                // value changes in the loop.
                String category="anonymous";
                String url="";
                String date="";
                for(Element link : this.links){
                    // Elements.text joins the text of all anchors in the post with spaces, while
                    // attr takes href from the first anchor that has one.
                    name=link.getElementsByTag("a").text();
                    url=link.getElementsByTag("a").attr("href");
                    // If the post has no PostDateIndex element, date is an empty string.
                    date=link.getElementsByClass("PostDateIndex").text();
                    publishProgress(new Work(name, img,category,url,date,"tunisietravail"));
                }
            }catch (Exception ignored){

            }
            return  null;
        }
    }


}
