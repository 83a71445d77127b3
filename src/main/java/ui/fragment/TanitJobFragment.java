/*
 * Shows job offers scraped from four fixed result pages in a ListView and opens a detail screen
 * for the offer tapped. onCreateView inflates the layout, starts loadTanitjobWork and sets the
 * click listener. WorkTask resets the list and the adapter, fetches the pages one after another
 * off the main thread and publishes each Work, which the main thread appends to lstwork. A tap
 * reads the row's URL, source and date text and passes them to WorkOneActivity as extras.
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.activity.WorkOneActivity;
import ui.adapter.WorkAdapter;

public class TanitJobFragment extends Fragment {

    /**
     * Replaced, along with lstwork, each time a WorkTask starts.
     */
    private WorkAdapter wadapter;
    private ListView lv;
    private ProgressBar pb;
    private Context ctx;
    private List<Work> lstwork;


    public TanitJobFragment() {

    }

    /**
     * onCreateView sets ctx again from the host, also when the system recreates the fragment
     * through the empty constructor; the network check, the adapter and the detail Intent use it.
     */
    public TanitJobFragment(Context ctx) {
        this.ctx = ctx;
    }



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // Set before loadTanitjobWork, which needs it for the network check and the dialog.
        ctx = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_tanit_job, container, false);

        pb = rootView.findViewById(R.id.pb);
        lv = rootView.findViewById(R.id.lvwork);

        loadTanitjobWork();

        // Clic sur un item du listview
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {




                // The values come from the tapped row's text views, not from lstwork, so the row
                // layout must contain these three views and WorkAdapter must fill them.
                TextView url = view.findViewById(R.id.tvurlwork);
                TextView source = view.findViewById(R.id.tvsourcework);
                TextView date = view.findViewById(R.id.tvdatework);


                Bundle bundle = new Bundle();
                // Concatenating with an empty string turns the CharSequence into a String.
                bundle.putString(
                        "url", "" + url.getText());
                bundle.putString(
                        "source", "" + source.getText());

                bundle.putString(
                        "date", "" + date.getText());

                Intent next = new Intent(ctx,
                        WorkOneActivity.class);
                next.putExtras(bundle);
                startActivity(next);


            }
        });

        return rootView;
    }

    /**
     * Returns true if any network reports CONNECTED; a missing ConnectivityManager, a null network
     * array or an empty one gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

        if (networkInfos != null) {

            int length = networkInfos.length;
            if (length > 0) {

                for (int i = 0; i < length; i++) {


                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Starts WorkTask when a network is connected; otherwise the dialog either retries this method
     * or ends the process with System.exit(0).
     */
    public void loadTanitjobWork() {
        if (isNetworkAvailable()) {
            new TanitJobFragment.WorkTask().execute();
        } else {
            new AlertDialog.Builder(ctx).setTitle("Erreur")
                    .setMessage("Pas de connexion internet!")

                    .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            loadTanitjobWork();
                        }
                    }).setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            })
                    .show();
        }
    }


    /**
     * Tâche asynchrone qui charge les offres d'emploi à Monastir
     *
     */
    private class WorkTask extends AsyncTask<Void, Work, Void> {

        private Elements links;
        public Document doc = null;

        @Override
        protected void onPreExecute() {
            // A fresh list and adapter on each run, so a repeated load starts empty instead of
            // adding duplicates.
            lstwork = new ArrayList<>();
            wadapter = new WorkAdapter(ctx, lstwork);
            lv.setAdapter(wadapter);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {


            // Each call fetches one page and they run in order, so offers appear in page order.
            tanitjob_monastir("https://www.tanitjobs.com/cities/jobs-in-monastir/?searchId=1563373675.8788&action=search&page=1");

            tanitjob_monastir("https://www.tanitjobs.com/cities/jobs-in-monastir/?searchId=1563373675.8788&action=search&page=2");
            tanitjob_monastir("https://www.tanitjobs.com/cities/jobs-in-monastir/?searchId=1563373675.8788&action=search&page=3");
            tanitjob_monastir("https://www.tanitjobs.com/cities/jobs-in-monastir/?searchId=1563373675.8788&action=search&page=4");





            return null;
        }

        @Override
        protected void onProgressUpdate(Work... values) {

            // Runs on the main thread for each published Work.
            lstwork.add(values[0]);
            wadapter.notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(Void result) {
            pb.setVisibility(View.INVISIBLE);
        }




        /**
         * Fetches one result page with a desktop browser user agent and publishes one Work per
         * article element, taking title and link from the heading and the date from its own
         * element. Any exception, including get(0) on a missing heading or date, stops this page
         * only; offers already published stay, and the next call still runs. Always returns null.
         */
        private Void tanitjob_monastir(String url) {


            try {

                doc = Jsoup.connect(url)
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36").get();

                links = doc.getElementsByTag("article");
                for (Element link : links) {

                    String title = (link.getElementsByClass("media-heading listing-item__title")).get(0)
                            .getElementsByTag("a").get(0).text();
                    String url_work = (link.getElementsByClass("media-heading listing-item__title")).get(0)
                            .getElementsByTag("a").attr("href");

                    String date_work = (link.getElementsByClass("listing-item__date")).get(0).text();

                    Work lw = new Work(title, "", "anonymous", url_work, date_work, "tanitjob");
                    publishProgress(lw);

                }

            } catch (Exception e) {

            }

            return null;
        }
    }
}
