/*
 * Shows a league's fixture list. On each start a background task downloads a fixtures page with
 * Jsoup, turns each table row that has at least three links into a Match, and hands it to the main
 * thread, where it is appended to the list behind the RecyclerView adapter. onCreateView inflates
 * the layout, onViewCreated binds the views, adapter and shimmer, and onStart launches the task,
 * so everything onPreExecute touches already exists. Each start clears the list and reloads it
 * from scratch.
 */
package ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import metier.Match;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.adapter.JourneeAdapter;

public class UsmRencontreFragment extends Fragment {

    /**
     * Rows shown by journeeAdapter. They are changed only in onPreExecute and onProgressUpdate,
     * which AsyncTask runs on the main thread, never from doInBackground.
     */
    private List<Match> lstRencontre;


    private RecyclerView rvJournee;
    private JourneeAdapter journeeAdapter;
    private ProgressBar pbRencontre;
    private View rootView;
    private Context ctx;
    private ShimmerFrameLayout shimmerFrameLayout;

    public UsmRencontreFragment(Context context) {
        this.ctx = context;
    }

    /**
     * The framework needs a no-argument constructor to re-create the fragment; ctx is then set in
     * onCreateView.
     */
    public UsmRencontreFragment(){}

    private void initGraphical(View rootView) {
        rvJournee = rootView.findViewById(R.id.rvRencontre);
        pbRencontre = rootView.findViewById(R.id.pbRencontre);

    }


    /**
     * Reads rvJournee, so it must run after initGraphical. It creates a fresh empty list on each
     * call, so the adapter starts with no rows.
     */
    private void initRecyclerView() {
        lstRencontre = new ArrayList<>();

        journeeAdapter = new JourneeAdapter(getContext(), lstRencontre);
        rvJournee.setAdapter(journeeAdapter);
        rvJournee.setHasFixedSize(true);
        rvJournee.setLayoutManager(new LinearLayoutManager(ctx));

    }


    public class LoadFixturesAsync extends AsyncTask<Void, Match, Void> {
        private final String urlFixtures = "https://www.scorespro.com/soccer/tunisia/ligue-professionnelle-1/fixtures/";
        private Elements table = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing before the load keeps rows from an earlier start from doubling up with the
            // new ones.
            lstRencontre.clear();
            journeeAdapter.notifyDataSetChanged();
            pbRencontre.setVisibility(View.VISIBLE);
            // shimmerFrameLayout is assigned in onViewCreated, which runs before onStart executes
            // this task.
            shimmerFrameLayout.startShimmer();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The shimmer is hidden after the load whether or not any row was parsed. The progress
            // bar becomes INVISIBLE, so it keeps its space in the layout.
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            pbRencontre.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onProgressUpdate(Match... values) {
            // Each publishProgress call below passes exactly one Match, so only values[0] is read.
            lstRencontre.add(values[0]);
            journeeAdapter.notifyDataSetChanged();
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            rencontre(urlFixtures);
            return null;
        }

        public void rencontre(String url){

            String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36";


            Jsoup.connect(url).header("User-Agent", USER_AGENT);
            try {
                // getElementById returns null when the page has no element with id "national". The
                // resulting NullPointerException, like a network IOException, lands in the catch
                // below and ends the parse with no rows.
                table = Jsoup.connect(url)
                        .userAgent(USER_AGENT)
                        .get().getElementById("national").getElementsByTag("tr");

                Log.w("UsmRencontre",""+table.size());

                String date = "",equipeA = "",equipeB = "",scoreEquipeA = "",minute = "",tempsjeu = "";

                // text() gives an empty string when a class is absent, so date or minute may be
                // blank for a row.
                for (Element element : table){

                    date = element.getElementsByClass("kick_t").text();
                    minute = element.getElementsByClass("status").text();

                    // equipeA comes from the first link in the row and equipeB from the third; a row
                    // with fewer links (a header or a date) holds no match.
                    if (element.getElementsByTag("a").size() < 3) continue;
                    equipeA = element.getElementsByTag("a").get(0).text();
                    equipeB = element.getElementsByTag("a").get(2).text();

                    tempsjeu = element.getElementsByClass("halftime").text();
                    scoreEquipeA = element.getElementsByClass("score").text();

                    // The same score text fills both score arguments of Match.
                    publishProgress(new Match(equipeA,equipeB,scoreEquipeA,scoreEquipeA,0,date,minute,tempsjeu));

                }

            } catch (Exception e) {
            }




        }




    }

    @Override
    public void onStart() {
        super.onStart();
        // A new task is built on every start because an AsyncTask instance can be executed only
        // once.
        new LoadFixturesAsync().execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGraphical(view);

        initRecyclerView();
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_usm_rencontre, container, false);
        ctx = getActivity();

        return rootView;
    }


}
