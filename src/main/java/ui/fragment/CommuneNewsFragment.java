/*
 * Scrapes a single news listing page with Jsoup and shows the items in a ListView. Tapping a row
 * opens OneNewsCommuneActivity with that row's URL and title. onCreateView builds the list and
 * adapter and calls load. load checks connectivity and either runs the Commune task or shows a
 * retry-or-quit dialog. The task parses on a worker thread and hands each item to the main thread,
 * where the adapter adds it.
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

import metier.NewsCommune;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.activity.OneNewsCommuneActivity;
import ui.adapter.ListNewsCommune;

public class CommuneNewsFragment extends Fragment {
    private ListView lv;
    private ListNewsCommune lstadapter;
    /**
     * The adapter is built on this list, and items arrive through lstadapter.add.
     */
    private List<NewsCommune> lstnewscommune;
    private ProgressBar pbcommune;
    /**
     * Set only by the one-argument constructor; the rest of the code uses getContext().
     */
    Context  ctx;

    public CommuneNewsFragment() {
    }

    public CommuneNewsFragment(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_commune_news, container, false);
        lv = rootView.findViewById(R.id.lvcommunenews);
        lstnewscommune = new ArrayList<>();
        lstadapter = new ListNewsCommune(getContext(), lstnewscommune);
        lv.setAdapter(lstadapter);
        load();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The URL and title are read back from the tapped row's text views, so the
                // activity gets what the adapter put there.
                TextView urlview = view.findViewById(R.id.tvurlcommune);
                TextView titreview = view.findViewById(R.id.tvtitrecommune);
                String url = urlview.getText().toString();
                String titre = titreview.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", titre);
                Intent intent = new Intent(getContext(), OneNewsCommuneActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        return rootView;
    }


    /**
     * Returns true if any network reports CONNECTED. Returns false when there is no
     * ConnectivityManager or no network info array.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isAvailable = false;
        if (connectivityManager == null) return false;
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (info == null) return false;
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    isAvailable = true;
                }
            }
        }
        return isAvailable;
    }

    public void load() {
        if (isNetworkAvailable()) {
            new Commune().execute();
        } else {
            new AlertDialog.Builder(getContext()).setTitle("erreur")
                    .setMessage("pas de connexion internet!")
                    .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry calls load again; a further failure shows another dialog.
                            load();
                        }
                    }).setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Quit ends the whole process, not just this screen.
                    System.exit(0);
                }
            }).show();
        }
    }


    private class Commune extends AsyncTask<Void, NewsCommune, Void> {
        Elements links = null;
        public Document doc = null;

        @Override
        protected void onPreExecute() {

            pbcommune = new ProgressBar(getContext());
            pbcommune.setIndeterminate(true);


        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The whole fetch runs here on the worker thread; items reach the UI through
            // publishProgress.
            commune_monastir();

            return null;
        }

        @Override
        protected void onProgressUpdate(NewsCommune... values) {

            // Runs on the main thread, one item per publish call.
            lstadapter.add(values[0]);
            lstadapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void v) {
            pbcommune.setIndeterminate(false);
            pbcommune.setVisibility(View.INVISIBLE);
        }

        private Void commune_monastir() {
            String url = "";
            String title = "";
            try {
                Connection con = Jsoup.connect("http://www.commune-monastir.gov.tn/web/ar/news");
                con.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc = con.get();
                // Every element with class "row" is treated as one news item.
                links = doc.getElementsByClass("row");

                for (Element link : links) {


                    // Each row must have at least two col-md-6 children, the second holding a
                    // lower-content block. Otherwise get throws, the catch below ends the loop,
                    // and items already published stay shown.
                    title = link.getElementsByClass("col-md-6").get(1).getElementsByClass("lower-content").get(0).getElementsByTag("a").text();
                    String desc = link.getElementsByClass("col-md-6").get(1).getElementsByClass("lower-content").get(0).getElementsByClass("date").text();
                    // The href is taken from the first column's link as it stands.
                    url = link.getElementsByClass("col-md-6").get(0).getElementsByTag("a").attr("href");

                    NewsCommune newscommune = new NewsCommune(title, "", url, desc);
                    publishProgress(newscommune);


                }
            } catch (Exception e) {

            }

            return null;
        }


    }
}
