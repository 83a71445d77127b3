/*
 * Shows job offers scraped from four fixed result pages in a ListView and opens a detail screen
 * when a row is tapped. onCreateView sets the context, finds the views, starts the load and sets
 * the click handler. loadKeejobWork checks connectivity first and shows a retry or quit dialog
 * when offline. WorkTask replaces the list and adapter each time it starts, fetches the pages one
 * after another with Jsoup, and adds each parsed Work on the main thread as it is published.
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

public class KeeJobFragment extends Fragment {
    private List<Work> lstwork;
    private ListView lv;
    private ProgressBar pb;
    private WorkAdapter wadapter;
    private Context ctx;

    public KeeJobFragment(){
        super();
    }

    /**
     * onCreateView sets ctx again from the host, also when the system recreates the fragment
     * through the no-argument constructor; every later use of ctx depends on that value.
     */
    public KeeJobFragment(Context ctx) {
        super();
        this.ctx=ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All later uses of ctx, for the adapter, the dialog and the intent, rely on this value.
        ctx=getActivity();
        View view = inflater.inflate(R.layout.fragment_kee_job, container, false);
        pb = view.findViewById(R.id.pb);
        lv= view.findViewById(R.id.lvwork);
        loadKeejobWork();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The extras are read from the tapped row's text views, not from lstwork, so the
                // row layout must contain these three ids.
                TextView tvurl=view.findViewById(R.id.tvurlwork);
                TextView tvsource=view.findViewById(R.id.tvsourcework);
                TextView tvdate=view.findViewById(R.id.tvdatework);
                Bundle data = new Bundle();
                data.putString("url",""+tvurl.getText());
                data.putString("source",""+tvsource.getText());
                data.putString("date",""+tvdate.getText());
                Intent readwork=new Intent(ctx, WorkOneActivity.class);
                readwork.putExtras(data);
                startActivity(readwork);

            }
        });

        return view;
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when there is no
     * ConnectivityManager or no network is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm==null){
            return false;
        }
        else{
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null && netInfo.length>0) {
                for (int i=0; i<netInfo.length; i++) {
                    if (netInfo[i].getState()== NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Retry calls this method again, so the connectivity check runs again each time; Quit ends the
     * process.
     */
    public void loadKeejobWork() {

        if (isNetworkAvailable()) {
            new KeeJobFragment.WorkTask().execute();
        } else {
            new AlertDialog.Builder(ctx)
                    .setTitle("Erreur")
                    .setMessage("Pas de connexion internet!")
                    .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            loadKeejobWork();
                        }
                    })
                    .setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);

                        }
                    }).show();
        }

    }

    private class WorkTask extends AsyncTask<Void,Work,Void>{
        public Document doc = null;
        private Elements links;
        String etat;
        @Override
        protected void onPreExecute() {
            // A fresh list and adapter on every run, so a retry or a new view never shows rows
            // from an earlier run.
            lstwork = new ArrayList<Work>();
            wadapter=new WorkAdapter(ctx,lstwork);
            lv.setAdapter(wadapter);
            pb.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The pages are fetched in order and each call catches its own failure, so a page that
            // fails does not stop the ones after it.
            keejob_monastir("https://www.keejob.com/offres-emploi/?country=788&localities=%5B2956%5D");
            keejob_monastir("https://www.keejob.com/offres-emploi/?country=788&localities=%5B2956%5D&page=2");
            keejob_monastir("https://www.keejob.com/offres-emploi/?country=788&localities=%5B2956%5D&page=3");
            keejob_monastir("https://www.keejob.com/offres-emploi/?country=788&localities=%5B2956%5D&page=4");
            return null;
        }

        @Override
        protected void onProgressUpdate(Work... values) {
            // Runs on the main thread, so each row appears as soon as it is parsed.
            lstwork.add(values[0]);
            wadapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pb.setVisibility(View.INVISIBLE);
        }

        private Void keejob_monastir(String link) {
            String titles="",logo="",url="",detail="";
            try{

                Connection conx = Jsoup.connect(link);
                conx.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc = conx.get();
                // standard, silver and premium job blocks
                for (Integer i = 0; i < 3; i++) {
                    switch (i) {
                        case 0:
                            links = doc.getElementsByClass("block_white_a post clearfix ");
                            break;
                        case 1:
                            links = doc.getElementsByClass("block_white_a post clearfix silver-job-block");
                            break;
                        case 2:
                            links = doc.getElementsByClass("   block_white_a post clearfix premium-job-block");
                            break;
                    }
                    for (Element link1:links) {
                        // The title and link come from the first anchor in the span8 element of
                        // the block.
                        titles=link1.getElementsByClass("span8").get(0).getElementsByTag("a").get(0).text();
                        logo=link1.getElementsByClass("company-logo img-polaroid").get(0).getElementsByTag("img").attr("src");
                        // The site's default logo path becomes "anonymous"; any other relative
                        // path is appended to the site origin.
                        logo=(logo.compareTo("/static/final/images/default-logo.jpg")==0)?"anonymous":"https://www.keejob.com"+logo;
                        url="https://www.keejob.com"+link1.getElementsByClass("span8").get(0).getElementsByTag("a").attr("href");
                        detail=link1.getElementsByClass("pull-left").get(0).text();
                        // The second argument is always empty here.
                        publishProgress(new Work(titles,"",logo,url,detail,"keejob"));
                    }

                }
            }
            catch (Exception e){}
            return null;
        }
    }
}
