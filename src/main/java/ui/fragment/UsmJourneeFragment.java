/*
 * Shows the matches of one round for a chosen group, driven by two spinners. The group spinner
 * sets groupe: position 1 gives "a", position 2 gives "b". The round spinner sets journee. Each
 * listener starts a Journee task once both a group and a round above 0 are chosen. The task
 * downloads the group's calendar page once, caches it in doc, extracts the requested round and
 * publishes Match rows into lstMatch, which JourneeAdapter shows. onViewCreated finds the views
 * and builds the recycler before onStart registers the listeners.
 */
package ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.norrito.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import metier.Match;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.adapter.JourneeAdapter;

public class UsmJourneeFragment extends Fragment {
    private RecyclerView rvJournee;
    private ProgressBar pbJournee;
    private JourneeAdapter journeeAdapter;
    private Spinner spGroupe,spJournee;
    private List<Match> lstMatch;
    /**
     * An empty string means no group is chosen, and the round listener checks for that before
     * starting a task.
     */
    private String groupe="";
    /**
     * 0 means no round. Spinner positions are used directly as round numbers, so position 0 never
     * starts a task.
     */
    private int journee=0;
    private ShimmerFrameLayout shimmerFrameLayout;
    /**
     * When true, the next task downloads instead of reusing doc. Choosing a group resets it, so
     * switching groups fetches the other calendar.
     */
    private Boolean firstLoad=true;
    /**
     * Written by one task's background thread and read by later tasks.
     */
    private Document doc = null;
    /** The last task started; a newer one cancels it, so the rows of two choices never mix. */
    private Journee journeeTask;
    private android.view.View v;
    private android.content.Context ctx;
    public UsmJourneeFragment() {
    }
    /**
     * onCreateView replaces this ctx with getActivity().
     */
    public UsmJourneeFragment(android.content.Context ctx) {
        this.ctx=ctx;
    }

    private void initGraphical(android.view.View vg) {
        spJournee=vg.findViewById(R.id.spJournee);
        spGroupe=vg.findViewById(R.id.spGroupe);
        rvJournee=vg.findViewById(R.id.rvJournee);
        pbJournee=vg.findViewById(R.id.pbJournee);
        shimmerFrameLayout=vg.findViewById(R.id.shimmer_view_container);
    }

    /**
     * The single Integer parameter is the round number.
     */
    private class Journee extends AsyncTask<Integer, Match, Void> {
        private Connection cn = null;
        private Elements links = null;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the previous round is cleared
            // before any new row arrives, and the task still loading it is cancelled.
            if (journeeTask != null) journeeTask.cancel(true);
            journeeTask = this;
            lstMatch.clear();
            journeeAdapter.notifyDataSetChanged();
            pbJournee.setIndeterminate(true);
            shimmerFrameLayout.setVisibility(android.view.View.VISIBLE);
            shimmerFrameLayout.startShimmer();
            pbJournee.setVisibility(android.view.View.VISIBLE);
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pbJournee.setVisibility(View.INVISIBLE);
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(android.view.View.GONE);
        }

        @Override
        protected void onProgressUpdate(Match... values) {
            super.onProgressUpdate(values);
            // Rows from a cancelled task are dropped, including publishes queued before the
            // cancel.
            if (isCancelled()) return;
            lstMatch.add(values[0]);
            journeeAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // A round outside 0–14 fetches nothing, so the task finishes with the list left
            // cleared.
            if(integers[0]>=0&&integers[0]<=14)
            {
                // The first run downloads and caches the calendar in doc. Later rounds in the same
                // group reuse it without a new request once a download succeeded.
                if(firstLoad){ journeeFromInternet(integers[0]);}
                else{
                    journeeFromDocument(doc,integers[0]);
                }
            }
            return null;
        }
        private void journeeFromDocument(Document documentJournee,int journee)
        {
            extractJournee(documentJournee,journee);
        }
        /**
         * Picks calendar item journee-1, so round 3 reads index 2, then walks that item's result
         * cells. Any exception, such as a missing item or a cell text without a space, silently
         * ends the remaining rows of the round.
         */
        private void extractJournee(Document documentJournee,int journee)
        {
            try {
                links=documentJournee.getElementsByClass("col-md-12 col-xs-12 competition-calendrier-item").get(journee-1).getElementsByClass("col-md-1 col-xs-1 competition-calendrier-item-resultat");
                for (Element link : links) {
                    Elements linkpp=link.getElementsByClass("pull-right");
                    // A cell with pull-right elements carries a score. Exactly two are read, so a
                    // cell with only one throws.
                    if(linkpp.size()!=0)
                    {
                        String score1=linkpp.get(0).text();
                        String score2=linkpp.get(1).text();
                        // With k the index of the first space, equipe1 is text[0,k) and equipe2 is
                        // text[k+2, len-1). Example: "AAA xBBBy" gives k=3, "AAA" and "BBB".
                        String equipe1=link.text().substring(0,link.text().indexOf(" "));
                        String equipe2=link.text().substring(link.text().indexOf(" ")+2,link.text().length()-1);
                        publishProgress(new Match(equipe1,equipe2,score1,score2,journee,"","",""));

                    }
                    else
                    {
                        String equipe1=link.text().substring(0,link.text().indexOf(" "));
                        // Without scores, equipe2 starts at the space itself: "AAA BBB" gives "
                        // BBB", keeping the leading space.
                        String equipe2=link.text().substring(link.text().indexOf(" "),link.text().length());
                        publishProgress(new Match(equipe1,equipe2,"","",journee,"","",""));

                    }
                }
            } catch (Exception ignored) {
            }
        }
        private void journeeFromInternet(int journee)
        {
            // "a" selects the group A calendar and every other value the group B one. The
            // listeners start tasks only once a group has been chosen.
            if(groupe.compareTo("a")==0)
                cn = Jsoup.connect("https://www.kawarji.com/calendrier/ligue1GrA/2021-2022");
            else
                cn = Jsoup.connect("https://www.kawarji.com/calendrier/ligue1GrB/2021-2022");
            cn.header("user_agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            try {
                doc = cn.get();
                // Only a task that was not cancelled marks the cache as loaded.
                if (!isCancelled()) firstLoad=false;
                if (doc != null)
                {
                    extractJournee(doc,journee);
                }
            } catch (IOException ignored) {
            }
        }
    }

    private void initRecyclerView()
    {
        // The adapter receives this same list instance, which each task clears and refills.
        lstMatch=new ArrayList<>();
        journeeAdapter=new JourneeAdapter(getContext(),lstMatch);
        rvJournee.setAdapter(journeeAdapter);
        rvJournee.setHasFixedSize(true);
        rvJournee.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(ctx));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached in onStart, after onViewCreated has found the spinners.
        spGroupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Reset before starting, so the task downloads the newly chosen group's page
                // instead of reusing the cached one.
                firstLoad=true;
                if(position==1)
                    groupe="a";
                else if(position==2)
                    groupe="b";
                else
                    groupe="";
                // Starts only when a round is already chosen.
                if(journee>0&&position>0)
                    new Journee().execute(journee);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spJournee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Example: position 3 becomes round 3, which reads calendar item index 2.
                journee=position;
                if(journee>0&&groupe.compareTo("")!=0)
                    new Journee().execute(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGraphical(view);
        initRecyclerView();
    }

    @Override
    public android.view.View onCreateView(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {
        v= inflater.inflate(R.layout.fragment_usm_journee, container, false);
        // ctx becomes the hosting Activity, which the layout manager in initRecyclerView uses.
        ctx=getActivity();
        return v;
    }
}
