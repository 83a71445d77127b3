/*
 * Downloads a league standings page with Jsoup and shows two tables, group a and group b, in two
 * RecyclerViews. onCreateView inflates the layout and sets ctx to the hosting Activity.
 * onViewCreated finds the views and creates the lists and adapters. onStart then initialises ads
 * and launches ClassementTask. The task clears both lists, parses the second standings widget as
 * group b and the first as group a, and publishes rows one at a time. onProgressUpdate sends each
 * row to the list matching its group label.
 */
package ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.norrito.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import metier.AdMob;
import metier.Classement;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.adapter.ClassementAdapter;

public class UsmClassementFragment extends Fragment {
    private android.content.Context ctx;
    private View v;
    /**
     * Each list is shared with its adapter and changed only on the UI thread, in onPreExecute and
     * onProgressUpdate.
     */
    private List<Classement> lstClassementa,lstClassementb;
    private RecyclerView rvClassementa,rvClassementb;
    private ClassementAdapter classementAdaptera,classementAdapterb;
    private ProgressBar pbClassement;
    private ShimmerFrameLayout shimmerFrameLayout;

    public UsmClassementFragment() {
    }

    /**
     * onCreateView replaces this ctx with getActivity().
     */
    public UsmClassementFragment(android.content.Context ctx) {
        this.ctx=ctx;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires ctx to be an Activity. onCreateView sets it from getActivity.
        AdMob.initAds((android.app.Activity) ctx);
        // A new task starts on every onStart; it empties the lists created in initAdapter before
        // adding its rows.
        new ClassementTask().execute();

    }

    private class ClassementTask extends AsyncTask<Void, Classement, Void> {
        Connection cn = null;
        Document doc = null;
        /**
         * Standings widgets found on the page. If the download fails it stays null.
         */
        Elements links;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing on the UI thread before the background work means every run starts empty.
            // The notify calls make the views drop the old rows at once.
            lstClassementa.clear();
            lstClassementb.clear();
            classementAdaptera.notifyDataSetChanged();
            classementAdapterb.notifyDataSetChanged();
            shimmerFrameLayout.startShimmer();
            pbClassement.setIndeterminate(true);
            pbClassement.setVisibility(android.view.View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(android.view.View.GONE);
            pbClassement.setVisibility(android.view.View.INVISIBLE);
        }

        @Override
        protected void onProgressUpdate(Classement... values) {
            // compareTo returning 0 means the strings are equal. Any label other than "a" goes to
            // group b.
            if(values[0].getGroupe().compareTo("a")==0){
                lstClassementa.add(values[0]);
                classementAdaptera.notifyDataSetChanged();
            }
            else{
                lstClassementb.add(values[0]);
                classementAdapterb.notifyDataSetChanged();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The request carries a desktop browser User-Agent header.
            cn = Jsoup.connect("https://www.kawarji.com/ligue-1/2021-2022");
            cn.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            try {
                doc = cn.get();
                // The parsers expect the widgets in page order: index 0 is group a and index 1 is
                // group b.
                links = doc.getElementsByClass("widget kopa-charts-widget");
            } catch (IOException e) {
                // After a failed download links stays null, so each parser throws inside its own
                // catch and publishes nothing.
                e.printStackTrace();
            }
            // Group b is parsed first. Order does not matter for display because onProgressUpdate
            // routes rows by label.
            classementGrB();
            classementGrA();
            return null;
        }
        /**
         * Emits one Classement per li of the second widget. The cell variables live outside the
         * loop, so an li missing a cell class reuses the previous row's value, or an empty string
         * on the first row. Any exception silently ends the rest of group b.
         */
        private void classementGrB()
        {
            try {
                Elements rows=links.get(1).getElementsByTag("li");
                String equipe= "";
                String point= "";
                String nMatcheE= "";
                String nMatchGn= "";
                String nMatchPr= "";
                String nMatchDf= "";
                String rang= "";
                String plusMoins= "";
                for (Element link : rows) {
                    // The first width3 cell is rang and the second is plusMoins. If only one is
                    // present, get(1) throws and the catch stops the whole group.
                    Elements linkp=link.getElementsByClass("t-col width3");
                    if(linkp.size()!=0)
                    {
                        rang=linkp.get(0).text();
                        plusMoins=linkp.get(1).text();
                    }
                    Elements linkp1=link.getElementsByClass("t-col width2");
                    if(linkp1.size()!=0)
                    {
                        point=linkp1.get(0).text();
                    }
                    // These cells fill equipe, nMatcheE, nMatchPr and nMatchGn in page order. Note
                    // that the Classement constructor takes them in a different order below.
                    Elements linkp2=link.getElementsByClass("t-col width3 tbl-col");
                    if(linkp2.size()!=0)
                    {
                        equipe=linkp2.get(0).text();
                        nMatcheE=linkp2.get(1).text();
                        nMatchPr=linkp2.get(2).text();
                        nMatchGn=linkp2.get(3).text();
                    }
                    Elements linkp3=link.getElementsByClass("t-col width3 mb-col");
                    if(linkp3.size()!=0)
                    {
                        nMatchDf=linkp3.get(0).text();
                    }
                    // Labelled "b" so onProgressUpdate routes the row to the second table.
                    publishProgress(new Classement(point,equipe,nMatchPr,nMatcheE,nMatchGn,nMatchDf,rang,plusMoins,"b"));

                }
            } catch (Exception ignored) {}
        }
        /**
         * Same parsing as classementGrB, but on the first widget with label "a". Here the catch
         * logs a warning instead of ignoring the failure.
         */
        private void classementGrA()
        {
            try {
                Elements rows=links.get(0).getElementsByTag("li");
                String equipe= "";
                String point= "";
                String nMatcheE= "";
                String nMatchGn= "";
                String nMatchPr= "";
                String nMatchDf= "";
                String rang= "";
                String plusMoins= "";
                for (Element link : rows) {
                    Elements linkp=link.getElementsByClass("t-col width3");
                    if(linkp.size()!=0)
                    {
                        rang=linkp.get(0).text();
                        plusMoins=linkp.get(1).text();
                    }
                    Elements linkp1=link.getElementsByClass("t-col width2");
                    if(linkp1.size()!=0)
                    {
                        point=linkp1.get(0).text();
                    }
                    Elements linkp2=link.getElementsByClass("t-col width3 tbl-col");
                    if(linkp2.size()!=0)
                    {
                        equipe=linkp2.get(0).text();
                        nMatcheE=linkp2.get(1).text();
                        nMatchPr=linkp2.get(2).text();
                        nMatchGn=linkp2.get(3).text();
                    }
                    Elements linkp3=link.getElementsByClass("t-col width3 mb-col");
                    if(linkp3.size()!=0)
                    {
                        nMatchDf=linkp3.get(0).text();
                    }
                    publishProgress(new Classement(point,equipe,nMatchPr,nMatcheE,nMatchGn,nMatchDf,rang,plusMoins,"a"));

                }
            } catch (Exception e) {Log.w("classement",e.getMessage() );}
        }
    }

    @Override
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first because initAdapter attaches adapters to the RecyclerViews it finds.
        init(view);
        initAdapter();
    }

    @Override
    public android.view.View onCreateView(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_usm_classement, container, false);
        // The cast in onStart relies on ctx being the Activity set here.
        ctx=getActivity();
        return v;
    }
    /**
     * setHasFixedSize tells each RecyclerView that its own size does not change with adapter
     * content. Each list object is the one later filled by ClassementTask.
     */
    private void initAdapter() {
        lstClassementa = new ArrayList<>();
        classementAdaptera = new ClassementAdapter(getContext(), lstClassementa);
        rvClassementa.setAdapter(classementAdaptera);
        rvClassementa.setHasFixedSize(true);
        rvClassementa.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(ctx));
        lstClassementb = new ArrayList<>();
        classementAdapterb = new ClassementAdapter(getContext(), lstClassementb);
        rvClassementb.setAdapter(classementAdapterb);
        rvClassementb.setHasFixedSize(true);
        rvClassementb.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(ctx));

    }

    private void init(android.view.View vg) {
        // These ids belong to the fragment_usm_classement layout inflated in onCreateView.
        pbClassement=vg.findViewById(R.id.pbClassement);
        rvClassementa=vg.findViewById(R.id.rvClassementa);
        rvClassementb=vg.findViewById(R.id.rvClassementb);
        shimmerFrameLayout=vg.findViewById(R.id.shimmer_view_container);

    }
}
