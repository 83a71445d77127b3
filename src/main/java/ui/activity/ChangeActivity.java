/*
 * Shows exchange rates for one currency chosen from a spinner, scraped from one web page per
 * currency. onCreate finds the views, onStart attaches the spinner's adapter and listener and
 * starts the shimmer placeholder, and each spinner selection runs a Change task. The task maps the
 * position to a page and parses the page's rate table into Devise objects off the main thread.
 * Back on the main thread it installs a fresh ChangeAdapter over that list and hides the
 * placeholder.
 */
package ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import metier.AdMob;
import metier.Devise;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.adapter.ChangeAdapter;
import ui.adapter.DeviseAdapter;

public class ChangeActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private Spinner spDevise;
    private RecyclerView rvChange;
    private ShimmerFrameLayout shimmerFrameLayout;

    private ChangeAdapter changeAdapter;
    private DeviseAdapter deviseAdapter;
    /**
     * The list behind the current ChangeAdapter; each finished task replaces it rather than adding
     * to it.
     */
    private List<Devise> lstDevise;

    /**
     * Relies on onCreate having already found spDevise and shimmerFrameLayout. Each start builds a
     * new DeviseAdapter, sets it on the spinner and starts the shimmer again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        spDevise.setOnItemSelectedListener(this);
        deviseAdapter = new DeviseAdapter(this);
        spDevise.setAdapter(deviseAdapter);
        shimmerFrameLayout.startShimmer();
        AdMob.initAdmob(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);
        rvChange = findViewById(R.id.rvChange);
        spDevise = findViewById(R.id.spDevise);
        shimmerFrameLayout =  findViewById(R.id.shimmer_view_container);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Refreshes the spinner's rows before the fetch for position i starts.
        deviseAdapter.notifyDataSetChanged();
        // The spinner position is the task argument and is mapped to a page in getUrl, so the
        // spinner's entry order must match that switch.
        new Change().execute(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Each selection creates a new task instance, and each one replaces the adapter in
     * onPostExecute, so the list on screen comes from whichever task finished last.
     */
    private class Change extends AsyncTask<Integer,Void,Void>{

        /**
         * The table rows and the page they came from, set by change on the background thread.
         */
        private Elements links = null;
        private Document doc = null;
        private List<Devise> devises;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch. Each run fills a new list of its own, so a
            // run still fetching never adds to the next run's list or to the one on screen.
            devises = new ArrayList<Devise>();
        }

        /**
         * Positions 0 to 18 each pick one currency page. Any other position keeps the initial
         * value, so no page is chosen.
         */
        private String getUrl(Integer position){
            String url ="";
            switch (position){
                case 0 : url="https://www.dinartunisien.com/fr/devise/aed"; break;
                case 1 : url="https://www.dinartunisien.com/fr/devise/bhd"; break;
                case 2 : url="https://www.dinartunisien.com/fr/devise/cad"; break;
                case 3 : url="https://www.dinartunisien.com/fr/devise/chf"; break;
                case 4 : url="https://www.dinartunisien.com/fr/devise/dkk"; break;
                case 5 : url="https://www.dinartunisien.com/fr/devise/dzd"; break;
                case 6 : url="https://www.dinartunisien.com/fr/devise/eur"; break;
                case 7 : url="https://www.dinartunisien.com/fr/devise/gbp"; break;
                case 8 : url="https://www.dinartunisien.com/fr/devise/jpy"; break;
                case 9 : url="https://www.dinartunisien.com/fr/devise/kwd"; break;
                case 10 : url="https://www.dinartunisien.com/fr/devise/lyd"; break;
                case 11 : url="https://www.dinartunisien.com/fr/devise/mad"; break;
                case 12 : url="https://www.dinartunisien.com/fr/devise/mro"; break;
                case 13 : url="https://www.dinartunisien.com/fr/devise/nok"; break;
                case 14 : url="https://www.dinartunisien.com/fr/devise/qar"; break;
                case 15 : url="https://www.dinartunisien.com/fr/devise/sar"; break;
                case 16 : url="https://www.dinartunisien.com/fr/devise/sek"; break;
                case 17 : url="https://www.dinartunisien.com/fr/devise/usd"; break;
                case 18 : url="https://www.dinartunisien.com/fr/devise/cny"; break;
            }
            return  url;
        }

        @Override
        protected Void doInBackground(Integer ... index) {
            change(getUrl(index[0]));
            return null;
        }

        private void  change(String url){
            try {
                // Any exception in the fetch or the parse lands in the outer catch and leaves
                // devises with whatever rows were added before it. That includes a page with no
                // element of id banks-rates-tables, where getElementById returns null.
                Connection connection = Jsoup.connect(url);
                connection.header("User-Agent","Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:25.0) Gecko/20100101 Firefox/25.0");
                doc = connection.get();
                links = doc.getElementById("banks-rates-tables").getElementsByTag("tr");

                Elements td = null,th=null;
                String dev = "",img = "", buy = "", sell="",titre= "";
                // Each table row is read on its own. The centered cells give the image source, the
                // link title and, from the second cell, the currency code. The bold right-aligned
                // cells give the buy rate first and the sell rate second.
                for(Element el : links){
                    td = el.getElementsByClass("text-center align-middle");
                    th = el.getElementsByClass("text-right align-middle font-weight-bold");
                    
                    // A row with only one centered cell makes td.get(1) throw, which ends the
                    // whole loop through the outer catch.
                    if (td.size() > 0 ){
                        img = td.get(0).getElementsByTag("img").attr("src");
                        titre = td.get(0).getElementsByTag("a").attr("title");
                        dev = td.get(1).text();
                    }

                    if(th.size()>0){
                        buy = th.get(0).text();
                        sell = th.get(1).text();
                    }

                    // Devise takes sell before buy. A rate that Double.parseDouble rejects skips
                    // only this row: "3.2450" parses to 3.245, but "3,2450" throws
                    // NumberFormatException, so that currency is left out.
                    try{
                        Devise devise =new Devise(dev,Double.parseDouble(sell),Double.parseDouble(buy),img,titre);
                        devises.add(devise);
                    }catch(Exception e){
                    }
                }
            }catch (Exception e){
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs on the main thread after the fetch. A new adapter is built over this run's list.
            lstDevise = devises;
            changeAdapter = new ChangeAdapter(ChangeActivity.this, lstDevise);
            rvChange.setAdapter(changeAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ChangeActivity.this, RecyclerView.VERTICAL, false);
            rvChange.setLayoutManager(linearLayoutManager);
            // Adds another divider to rvChange each time a task finishes.
            DividerItemDecoration dividerItemDecoration= new DividerItemDecoration(rvChange.getContext(),linearLayoutManager.getOrientation());
            rvChange.addItemDecoration(dividerItemDecoration);
            // No later selection makes the placeholder visible again; onStart only restarts its
            // animation.
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        }
    }

}
