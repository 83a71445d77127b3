/*
 * Shows a paged list of news articles scraped from a site's search results, mixed with native ads,
 * in a RecyclerView. onViewCreated builds the list and adapter, resets the shared page counter in
 * Constants to 1 and loads the first page. A scroll listener loads the next page once the list can
 * scroll no further down. Each load runs a Title AsyncTask, which fetches the search page with
 * Jsoup on a background thread and hands each Article to the UI thread to be appended. When a page
 * finishes, native ads are requested and inserted among the rows starting at indexdeb, the list
 * size before that page.
 */
package ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.norrito.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import metier.AdMob;
import metier.Article;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import staticclass.Constants;
import staticclass.General;
import staticclass.Network;

import ui.adapter.NewsAdapter;

public class SabahNewsFragment extends Fragment {
    /**
     * Typed as Object because it holds both Article and NativeAd rows; every change here is
     * followed by a notify on adArticle so the RecyclerView redraws.
     */
    public List<Object> articleList;
    private View v;
    private NewsAdapter adArticle;
    private RecyclerView rvnews;
    private ShimmerFrameLayout shimmerFrameLayout;
    private ProgressBar pbSabahNews;
    Context ctx;
    /**
     * Only 0 and -1 are handled in doInBackground; any other value makes a load fetch nothing.
     */
    private int position;
    private ImageView Ivsource;
    private AdLoader adLoader;
    /**
     * Ads returned for the current page's request, consumed by insertAdsInMenuItems.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();
    /**
     * Index of the first row of the page being loaded: 0 for the first page, otherwise the list
     * size read just before the next page is requested.
     */
    int indexdeb;
    // True while a page loads, so scroll callbacks meanwhile start no other load.
    private boolean loading;

    /**
     * With no arguments set, position keeps its default 0, so this instance fetches the general
     * search.
     */
    public SabahNewsFragment() {
    }

    /**
     * position selects which search to fetch. 0 is the general search and -1 is the stored team's
     * search. It is kept in the arguments, so a recreated fragment gets it back in onCreateView.
     */
    public SabahNewsFragment(Context ctx, Integer position) {
        // Replaced by getContext() in onCreateView, so later code uses the context of the attached
        // fragment.
        this.ctx = ctx;

        this.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);

    }

    /**
     * Maps the team index stored in preferences, 1 to 18, to a team search URL; any other index
     * leaves the result as the empty string.
     */
    private String urlTeam(Integer indice) {
        String teampage = "";

        switch (indice) {
            case 1:

                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1%D9%8A&searchphrase=all";
                break;
            case 2:

                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D8%A7%D9%81%D8%B1%D9%8A%D9%82%D9%8A&searchphrase=all";
                break;
            case 3:

                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D9%86%D8%AC%D9%85%20%D8%A7%D9%84%D8%B3%D8%A7%D8%AD%D9%84%D9%8A&searchphrase=all";
                break;
            case 4:

                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D8%B5%D9%81%D8%A7%D9%82%D8%B3%D9%8A&searchphrase=all";
                break;
            case 5:

                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D8%AA%D8%B1%D8%AC%D9%8A&searchphrase=all";
                break;
            case 6:

                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D9%85%D9%84%D8%B9%D8%A8%20%D8%A7%D9%84%D8%AA%D9%88%D9%86%D8%B3%D9%8A&searchphrase=all";
                break;
            case 7:

                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A%20%D8%A7%D9%84%D8%A8%D9%86%D8%B2%D8%B1%D8%AA%D9%8A&searchphrase=all";
                break;
            case 8:

                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D9%86%D8%AC%D9%85%20%D8%A7%D9%84%D9%85%D8%AA%D9%84%D9%88%D9%8A&searchphrase=all";
                break;
            case 9:

                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF%20%D8%A8%D9%86%20%D9%82%D8%B1%D8%AF%D8%A7%D9%86&searchphrase=all";
                break;
            case 10:

                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D8%B4%D8%A8%D9%8A%D8%A8%D8%A9&searchphrase=all";
                break;
            case 11:

                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D9%86%D8%A7%D8%AF%D9%8A%20%D8%AD%D9%85%D8%A7%D9%85%20%D8%A7%D9%84%D8%A7%D9%86%D9%81&searchphrase=all";
                break;
            case 12:

                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF%20%D8%AA%D8%B7%D8%A7%D9%88%D9%8A%D9%86&searchphrase=all";
                break;
            case 13:
                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D9%87%D9%84%D8%A7%D9%84%20%D8%A7%D9%84%D8%B4%D8%A7%D8%A8%D8%A9&searchphrase=all";
                break;
            case 14:
                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D9%85%D8%B3%D8%AA%D9%82%D8%A8%D9%84%20%D8%B3%D9%84%D9%8A%D9%85%D8%A7%D9%86&searchphrase=all";
                break;
            case 15:
                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D8%A7%D9%88%D9%84%D9%85%D8%A8%D9%8A%20%D8%A7%D9%84%D8%A8%D8%A7%D8%AC%D9%8A&searchphrase=all";
                break;
            case 16:
                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D9%85%D8%B3%D8%AA%D9%82%D8%A8%D9%84%20%D8%B1%D8%AC%D9%8A%D8%B4&searchphrase=all";
                break;
            case 17:
                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%85%D9%84%20%D8%AD%D9%85%D8%A7%D9%85%20%D8%B3%D9%88%D8%B3%D8%A9&searchphrase=all";
                break;
            case 18:
                teampage = "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%AA%D8%B1%D8%AC%D9%8A%20%D8%AC%D8%B1%D8%AC%D9%8A%D8%B3&searchphrase=all";
                break;
        }
        return teampage;
    }

    /**
     * Spreads the loaded ads through the list from starttad, with a step taken from the current
     * sizes. Example: 20 rows, 3 ads, starttad 0 gives offset 20/3+1 = 7, so ads go in at 0, 7 and
     * 14.
     */
    private void insertAdsInMenuItems(int starttad) {
        // No ads loaded means nothing to insert, and the division below never sees a zero size.
        if (mNativeAds.size() <= 0) {
            return;
        }

        int offset = (articleList.size() / mNativeAds.size()) + 1;
        for (NativeAd ad : mNativeAds) {
            // Allows insertion at the very end (index equal to size); an ad whose slot falls
            // beyond the list is not inserted.
            if (starttad <= articleList.size()) {
                articleList.add(starttad, ad);
                adArticle.notifyDataSetChanged();
                starttad += offset;
            }
        }
    }

    private void loadNativeAds() {
        // Only this page's ads are inserted; earlier pages' ads are already in the list.
        mNativeAds.clear();

        AdLoader.Builder builder;
        // The builder needs the context and the ad unit id supplied by AdMob.
        builder = new AdLoader.Builder(ctx, AdMob.getNativeAdUnitId(ctx));
        adLoader =
                builder.forNativeAd(
                        new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                // Insertion waits until the loader no longer reports loading, so
                                // the ads of one request are placed in a single pass with a shared
                                // spacing.
                                mNativeAds.add(unifiedNativeAd);
                                if (!adLoader.isLoading()) {
                                    insertAdsInMenuItems(indexdeb);
                                }
                            }
                        })
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    }
                                })
                        .build();
        // loadAd sends a single ad request; results arrive later on the listener above.
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    //Loading news
    public void loadNews(final Integer page) {

        if (Network.isNetworkAvailable(ctx)) {

            // A new task is created per call because an AsyncTask instance can be executed only
            // once.
            new Title().execute(page);

        } else {
            new AlertDialog.Builder(ctx)
                    .setTitle("Erreur")
                    .setMessage("pas de connexion internet!")
                    .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry calls loadNews again with the same page, so the dialog
                            // reappears while there is still no connection.
                            loadNews(page);

                        }
                    })
                    .setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Quitting ends the whole process, not just this screen.
                            System.exit(0);
                        }
                    }).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);
        // v is the view returned by onCreateView, so it is the same view as the view parameter.
        rvnews =  v.findViewById(R.id.lv);
        pbSabahNews =  v.findViewById(R.id.pb);
        shimmerFrameLayout =  v.findViewById(R.id.shimmer_view_container);
        // Each new view starts with an empty list and a new adapter over it.
        articleList = new ArrayList<>();
        adArticle = new NewsAdapter(ctx, articleList);
        rvnews.setAdapter(adArticle);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        rvnews.setLayoutManager(layoutManager);
        indexdeb = 0;
        // faire le premier chargement: a new view starts a new list at page 1, whatever page an
        // earlier view reached
        Constants.page = 1;
        loadNews(Constants.page);
        rvnews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false once the last row is fully shown; the loading
                // check keeps a page from being requested twice.
                if (!loading && !rvnews.canScrollVertically(1)) { // 1 for down
                    // The page counter lives in Constants, shared across the app, which is why
                    // onViewCreated resets it.
                    Constants.page++;
                    // Taken before the load so this page's ads are placed after the rows already
                    // shown.
                    indexdeb = articleList.size();
                    loadNews(Constants.page);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_news, container, false);
        ctx = getContext();
        // Restores the position saved by the constructor, including after the framework recreates
        // the fragment.
        if (getArguments() != null) position = getArguments().getInt("position");

        return v;
    }

    //fetch sabahnews site
    private class Title extends AsyncTask<Integer, Article, Void> {
        private Document doc = null;
        private Elements links = null;


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts, so scroll events during the
            // fetch are ignored from the start.
            loading = true;
            pbSabahNews.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
            pbSabahNews.setIndeterminate(true);

        }

        @Override
        protected Void doInBackground(Integer... integers) {

            // position chooses the search URL; each branch pages its search with a different step.
            switch (position) {


                case 0:
                    // integers[0] is the page number passed to execute.
                    if (integers[0] == 1) { //first time to fetch
                        sabahnews("https://www.assabahnews.tn/ar/component/search/?searchword=%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1&searchphrase=all",false);
                    } else {
                        // Later pages add the parameter "limitstart" with an offset of 20 per page,
                        // so page 3 adds "&limitstart=40". Page 1 uses the bare search URL.
                        sabahnews("https://www.assabahnews.tn/ar/component/search/?searchword=%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1&searchphrase=all" + "&limitstart=" + (integers[0] - 1) * 20,false);

                    }
                    break;

                case -1:  //sabahnews special
                    // The chosen team comes from shared preferences at fetch time, not from this
                    // fragment's state.
                    Integer indiceEquipe = General.prefManager.getIntSharedPreference(Constants.C_EQUIPEINDICE);
                    String url = urlTeam(indiceEquipe);
                    if (integers[0] == 1) {

                        sabahnews(url, false);
                    } else {
                        // The team search pages in steps of 12, so page 3 adds "&limitstart=24" to
                        // the team URL.
                        sabahnews(url + "&limitstart=" + (integers[0] - 1) * 12, false);

                    }
                    break;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Article... values) {

            // Runs on the UI thread for each publishProgress, appending articles in the order they
            // appear on the page.
            articleList.add(values[0]);
            adArticle.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Requested after all of this page's articles are in the list, so insertion works on
            // the new size.
            loadNativeAds();
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            pbSabahNews.setVisibility(View.INVISIBLE);
            // Cleared only after the page is done, so the next bottom scroll can start the
            // following page.
            loading = false;
        }

        //sabanews fetch fct
        private void sabahnews(String url, boolean special) {

            // When the fetch fails with an IOException nothing is published; onPostExecute still
            // runs, hiding the loaders and clearing loading.
            try {
                Connection connection = Jsoup.connect(url);

                // The request is sent with a desktop browser User-Agent header.
                connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                // A blocking network call, which is why it runs in doInBackground.
                doc = connection.get();
                Elements titles = doc.getElementsByClass("result-title");
                Elements content = doc.getElementsByClass("result-text");
                Elements date = doc.getElementsByClass("result-created");

                // The i-th title, text and date elements are taken as one result, so the three
                // lists are matched by position.
                for (int i = 0; i < titles.size(); i++) {
                    // The anchor's href is joined onto the site's origin, so the link is stored as
                    // a full URL.
                    String link = "https://www.assabahnews.tn" + titles.get(i).getElementsByTag("a").attr("href");
                    String title = titles.get(i).text();
                    String datefinal = date.get(i).text();
                    String introtext = content.get(i).text();

                    // Each Article is tagged with the source "sabahnews" and an empty last
                    // argument.
                    publishProgress(new Article(title, introtext, link, datefinal, "sabahnews", ""));
                }


            } catch (IOException e1) {

            }
        }


    }
}
