/*
 * Shows a team picker and, for the chosen team, a list of players read from that team's web page.
 * Each selection is saved to preferences and to General.equipeSelected. A LoadPlayerAsync task
 * then fetches and parses the page with Jsoup on a background thread and adds players one at a
 * time to the shared lstJoueurs list. Shimmer and progress views are shown during the load and
 * hidden when it finishes or is cancelled. onViewCreated must run before onStart and
 * onItemSelected, because they use the spinner, list and adapter it creates.
 */
package ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import metier.Joueurs;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import staticclass.Constants;
import staticclass.General;

import ui.adapter.JoueursAdapter;
import ui.adapter.SpinnerAdapter;

public class UsmjoueursFragment extends Fragment implements AdapterView.OnItemSelectedListener{
    private ProgressBar pbLoading;
    private RecyclerView rvJoueurs;
    private JoueursAdapter joueursAdapter;
    private List<Joueurs> lstJoueurs;
    private SpinnerAdapter spinnerAdapter;
    private Spinner spEquipe;
    /**
     * Set by the one-argument constructor, then replaced in onCreateView by the host activity;
     * initAdapter uses it for the layout manager.
     */
    private Context ctx;
    private View rootView;
    private   String DEFAULT_IMAGE = "https://tmssl.akamaized.net//images/portrait/small/default.jpg?lm=1455618221";
    private ShimmerFrameLayout shimmerFrameLayout;
    /** The last load started; a new selection cancels it. */
    private LoadPlayerAsync loadPlayerAsync;
    public UsmjoueursFragment(Context ctx) {
         this.ctx = ctx;
    }
    /**
     * With this constructor ctx stays null until onCreateView assigns it, which happens before
     * initAdapter reads it.
     */
    public UsmjoueursFragment() {
    }

    /**
     * Creates the one list instance the adapter displays; onItemSelected and onProgressUpdate
     * change this same list and then notify the adapter, so assigning a new list elsewhere would
     * leave the screen showing the old one.
     */
    private void initAdapter()
    {
        lstJoueurs = new ArrayList<>();
        joueursAdapter = new JoueursAdapter(getContext() ,lstJoueurs);
        rvJoueurs.setAdapter(joueursAdapter);
        rvJoueurs.setHasFixedSize(true);
        rvJoueurs.setLayoutManager(new LinearLayoutManager(ctx));
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Restores the last chosen team index from preferences, and loads the team through
            // onItemSelected, which clears the list first: the spinner itself calls it only for a
            // new selection, and not when its view is detached before the call. If it does call
            // it, that load replaces this one.
            spEquipe.setSelection( General.prefManager.getIntSharedPreference(Constants.C_EQUIPEINDICE) );
            // General.equipeSelected holds the last position passed to onItemSelected; a value of
            // 0 means no team, so nothing is reloaded.
            if (General.equipeSelected > 0 ) {
                onItemSelected(spEquipe, null, General.equipeSelected, 0);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvJoueurs = view.findViewById(R.id.rvJoueurs);
        pbLoading = view.findViewById(R.id.pbJoueurs);
        initAdapter();
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
        this.spEquipe = view.findViewById(R.id.spEquipe);
        this.spEquipe.setOnItemSelectedListener(this);
        spinnerAdapter = new SpinnerAdapter(getContext() ,"equipe");
        spEquipe.setAdapter(spinnerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       rootView = inflater.inflate(R.layout.fragment_usmjoueurs, container, false);
       // Runs before onViewCreated, so initAdapter already sees the activity here.
       ctx = getActivity();
       return rootView;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored twice: persistently, for onStart to restore on a later start, and
        // in General.equipeSelected for this process.
        General.prefManager.saveIntegerSharedPreference(Constants.C_EQUIPEINDICE, position);
        General.equipeSelected = position;
        // The list is cleared and a load still running for the previous team is cancelled before a
        // new load starts, so its players are not mixed in. Position 0 only clears and loads nothing.
        if (loadPlayerAsync != null) loadPlayerAsync.cancel(true);
        lstJoueurs.clear();
        joueursAdapter.notifyDataSetChanged();
        if (position > 0 ) {
           loadPlayerAsync = new LoadPlayerAsync();
           loadPlayerAsync.execute(General.equipeSelected);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The input is a team index, each progress value is one Joueurs and there is no result. As an
     * inner class it reaches the fragment's views and list directly. AsyncTask runs doInBackground
     * on a worker thread and the other callbacks on the main thread, so only those callbacks touch
     * views and lstJoueurs.
     */
    public  class LoadPlayerAsync extends AsyncTask<Integer,Joueurs,Void> {
        /**
         * Both fields hold only the most recently fetched page and are used inside allPlayers
         * alone.
         */
        private  Elements table=null;
        private Document doc=null;
        @Override
        protected void onPreExecute() {
            // Loading views appear before any network work starts, and onPostExecute hides them
            // again.
            shimmerFrameLayout.startShimmer();
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Also reached from onCancelled, so both the finished and the cancelled paths hide the
            // loading views.
            super.onPostExecute(result);
            pbLoading.setVisibility(View.INVISIBLE);
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);

        }

        @Override
        protected void onCancelled() {
            // with no newer load started (position 0), nothing else hides the loading views
            if (loadPlayerAsync == this) onPostExecute(null);
        }

        @Override
        protected void onProgressUpdate(Joueurs... players) {
            // Updates published just before cancellation may still arrive; dropping them keeps the
            // previous team's players out of the list the newer selection has just cleared.
            if (isCancelled()) return;
            lstJoueurs.add(players[0]);
            joueursAdapter.notifyDataSetChanged();
            super.onProgressUpdate(players);
        }

        @Override
        protected Void doInBackground(Integer... params) {
             // params[0] is the spinner position that onItemSelected passed to execute.
             allPlayers(params[0]);
             return null;
        }

        /**
         * Walks every tr inside elements of class items, in page order. A nine-cell row records
         * the number, name, position and birth date. The next two-cell row publishes a Joueurs
         * built from those values. The local values are not reset between rows, so a field keeps
         * its earlier value until another nine-cell row overwrites it. Any network or parsing
         * failure inside the try prints the trace and ends the walk, and players already published
         * stay in the list.
         */
        public void allPlayers(Integer idEquipe) {
            Integer i = 0;
            String nom ="";
            String num ="";
            String position="";
            String imgUrl="";
            String dateNaissance ="";
            Connection con = Jsoup.connect(getUrl(idEquipe));
            // The request carries a desktop-browser User-Agent header instead of the library's
            // default one.
            con.header("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            try {
                // Blocking network call, which is why this method runs only from doInBackground.
                doc = con.get();
                table = doc.getElementsByClass("items");
                Elements trs  = table.select("tr");
                for (Element tr : trs) {
                    // Reset for each row so that i is the cell index within that row and the
                    // switch cases below refer to cell positions.
                    i = 0;
                    Elements tds = tr.select("td");
                    if (tds.size() == 2) {
                          if(imgUrl.trim().compareTo(DEFAULT_IMAGE) == 0 ) {
                          }
                    }
                    // a two-cell row closes a player entry: publish the values collected so far
                    if (tds.size() == 2) {
                        publishProgress(new Joueurs(nom,position,num,dateNaissance,imgUrl));
                    }
                     // Example: in a nine-cell row, cell 0 becomes num, cell 4 nom, cell 5
                     // position and cell 6 dateNaissance. Cells 1, 2, 3, 7 and 8 are skipped.
                     if (tds.size() == 9) {
                       for (Element td: tds) {
                           switch (i) {
                               case 0:
                                   num = td.text();
                                   break;
                               case 1:
                                       break;
                               case 4:
                                     nom =  td.text();
                                   break;
                               case 5:
                                   position = td.text();
                                   break;
                               case 6:
                                   dateNaissance = td.text();
                                   break;

                           }
                           i  += 1;
                       }

                    }
                }
            }
            catch(Exception ex){ex.printStackTrace();}

        }
        /**
         * Maps team indexes 1 to 18, which are the spinner positions after entry 0, to a fixed
         * club page. Any other index, including 0, gives an empty string. onItemSelected starts a
         * load only for positions above 0.
         */
        public String getUrl(Integer idEquipe) {
            String url;
            switch (idEquipe) {
                case 1  :
                    url = "https://www.transfermarkt.fr/us-monastir/startseite/verein/9890";
                    break;
                case 2  :
                    url = "https://www.transfermarkt.fr/club-africain-tunis/startseite/verein/819";
                    break;
                case 3  :
                    url = "https://www.transfermarkt.fr/etoile-sportive-du-sahel/startseite/verein/250";
                    break;
                case 4  :
                    url = "https://www.transfermarkt.fr/club-sportif-sfaxien/startseite/verein/581";
                    break;
                case 5  :
                    url = "https://www.transfermarkt.fr/esperance-tunis/startseite/verein/3342";
                    break;
                case 6  :
                    url = "https://www.transfermarkt.fr/stade-tunisien/startseite/verein/4812";
                    break;
                case 7  :
                    url = "https://www.transfermarkt.fr/club-bizertin/startseite/verein/12717";
                    break;
                case 8  :
                    url = "https://www.transfermarkt.fr/etoile-sportive-metlaoui/startseite/verein/39801";
                    break;
                case 9  :
                    url = "https://www.transfermarkt.fr/us-ben-guerdane/startseite/verein/30507";
                    break;
                case 10  :
                    url = "https://www.transfermarkt.fr/jeunesse-sportive-kairouanaise/startseite/verein/17534";
                    break;
                case 11  :
                    url = "https://www.transfermarkt.fr/cs-hammam-lif/startseite/verein/22815";
                    break;
                case 12  :
                    url = "https://www.transfermarkt.fr/us-tataouine/startseite/verein/51774";
                    break;
                case 13  :
                    url = "https://www.transfermarkt.fr/cs-chebba/startseite/verein/50956";
                    break;
                case 14  :
                    url = "https://www.transfermarkt.fr/as-soliman/startseite/verein/52128";
                    break;
                case 15  :
                    url = "https://www.transfermarkt.com/olympique-beja/startseite/verein/8117";
                    break;
                case 16  :
                    url = "https://www.transfermarkt.com/avenir-sportif-rejiche/startseite/verein/63898";
                    break;
                case 17  :
                    url = "https://www.transfermarkt.fr/es-hammam-sousse/startseite/verein/22817";
                    break;
                case 18  :
                    url = "https://www.transfermarkt.fr/es-zarzis/startseite/verein/2205";
                    break;
                default :
                    url = "";
                    break;
            }
            return url;
        }
    }
}
