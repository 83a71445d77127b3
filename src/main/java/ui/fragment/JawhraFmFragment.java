/*
 * Shows sports news scraped from a web site's search pages in a RecyclerView, one page at a time,
 * with native ads mixed into the same list. onCreateView inflates the layout and restores the feed
 * position, and onViewCreated builds the list and adapter, resets the static page counter to 1 and
 * loads the first page. A background Title task fetches and parses each page with Jsoup and passes
 * every Article to the main thread as soon as it is parsed; when the page is done it requests ads.
 * A scroll listener loads the next page at the bottom of the list, gated by the loading flag, and
 * indexdeb marks where that page starts so its ads are inserted from there.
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
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import staticclass.Constants;
import staticclass.General;
import staticclass.Network;

import ui.adapter.NewsAdapter;

public class JawhraFmFragment extends Fragment {

    /**
     * Ads for the latest page only; loadNativeAds empties it before each request.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    private View rootView;
    Context ctx;


    private RecyclerView rvnews;
    /**
     * Mixed list of Article and NativeAd objects that the adapter reads directly, so each change
     * is made on the main thread and followed by notifyDataSetChanged.
     */
    public List<Object> articleList;
    private NewsAdapter caarticle;
    private ProgressBar pbjawhrafm;
    private int position;
    private ShimmerFrameLayout shimmerFrameLayout;


    public JawhraFmFragment() {
        super();
    }

    /**
     * position chooses the feed: 0 is the single fixed search, and -1 is the team saved in
     * preferences. It is kept in the arguments, so a fragment recreated through the no-argument
     * constructor gets it back in onCreateView.
     */
    public JawhraFmFragment(Context ctx, Integer position) {
        super();
        this.ctx = ctx;
        this.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }


    /**
     * Returns a fixed search address for team indices 1 to 18 and an empty string for any other
     * index; doInBackground reaches later pages by appending "/" and the page number.
     */
    private String urlTeam(Integer teamid, Integer page) {
        String url = "";
        switch (teamid) {
            case 1:
                url = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1%D9%8A";
                break;
            case 2:
                url = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A%20%D8%A7%D9%84%D8%A7%D9%81%D8%B1%D9%8A%D9%82%D9%8A";
                break;
            case 3:
                url = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%86%D8%AC%D9%85%20%D8%A7%D9%84%D8%B1%D9%8A%D8%A7%D8%B6%D9%8A%20%D8%A7%D9%84%D8%B3%D8%A7%D8%AD%D9%84%D9%8A";
                break;
            case 4:
                url = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A%20%D8%A7%D9%84%D8%B5%D9%81%D8%A7%D9%82%D8%B3%D9%8A";
                break;
            case 5:
                url = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D8%AA%D8%B1%D8%AC%D9%8A%20%D8%A7%D9%84%D8%B1%D9%8A%D8%A7%D8%B6%D9%8A%20%D8%A7%D9%84%D8%AA%D9%88%D9%86%D8%B3%D9%8A";
                break;
            case 6:
                url = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%85%D9%84%D8%B9%D8%A8%20%D8%A7%D9%84%D8%AA%D9%88%D9%86%D8%B3%D9%8A";
                break;
            case 7:
                url = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A%20%D8%A7%D9%84%D8%A8%D9%86%D8%B2%D8%B1%D8%AA%D9%8A";
                break;
            case 8:
                url = "https://www.jawharafm.net/ar/recherche/87/%D9%86%D8%AC%D9%85%20%D8%A7%D9%84%D9%85%D8%AA%D9%84%D9%88%D9%8A";
                break;
            case 9:
                url = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF%20%D8%A8%D9%86%20%D9%82%D8%B1%D8%AF%D8%A7%D9%86";
                break;
            case 10:
                url = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D8%B4%D8%A8%D9%8A%D8%A8%D8%A9";
                break;
            case 11:
                url = "https://www.jawharafm.net/ar/recherche/87/%D8%AD%D9%85%D8%A7%D9%85%20%D8%A7%D9%84%D8%A7%D9%86%D9%81";
                break;
            case 12:
                url = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF%20%D8%AA%D8%B7%D8%A7%D9%88%D9%8A%D9%86";
                break;
            case 13:
                url = "https://www.jawharafm.net/ar/recherche/87/%D9%87%D9%84%D8%A7%D9%84%20%D8%A7%D9%84%D8%B4%D8%A7%D8%A8%D8%A9";
                break;
            case 14:
                url = "https://www.jawharafm.net/ar/recherche/87/%D9%85%D8%B3%D8%AA%D9%82%D8%A8%D9%84%20%D8%B3%D9%84%D9%8A%D9%85%D8%A7%D9%86";
                break;
            case 15:
                url = "https://www.jawharafm.net/ar/recherche/87/الاولمبي%20الباجي";
                break;
            case 16:
                url = "https://www.jawharafm.net/ar/recherche/87/مستقبل%20الرجيش";
                break;
            case 17:
                url = "https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%85%D9%84%20%D8%AD%D9%85%D8%A7%D9%85%20%D8%B3%D9%88%D8%B3%D8%A9";
                break;
            case 18:
                url = "https://www.jawharafm.net/ar/recherche/87/%D8%AA%D8%B1%D8%AC%D9%8A%20%D8%AC%D8%B1%D8%AC%D9%8A%D8%B3";
                break;
        }
        return url;
    }


    /**
     * List index where the latest page's items begin: 0 for a new view, and the list size just
     * before each further page is requested.
     */
    int indexdeb;
    // True while a page loads, so scroll callbacks meanwhile start no other load.
    private boolean loading;

    /**
     * Spreads this page's ads through the list, starting at indexdeb and stepping by offset. For
     * example, 20 entries and 3 ads give offset 20 / 3 + 1 = 7, so ads go in at 0, 7 and 14. The
     * size counts earlier pages and ads too, so on later pages the step can carry an index past
     * the end, and that ad is not inserted.
     */
    private void insertAdsInMenuItems(int indexdeb) {
        // With no ads loaded the list is left as it is.
        if (mNativeAds.size() <= 0) {
            return;
        }

        int offset = (articleList.size() / mNativeAds.size()) + 1;
        int index = indexdeb;
        for (NativeAd ad : mNativeAds) {
            // The bound is checked against the current size, which grows by one with each ad
            // inserted.
            if (index <= articleList.size()) {
                articleList.add(index, ad);
                caarticle.notifyDataSetChanged();
                index = index + offset;
            }
        }
    }

    private void loadNativeAds() {
        // Only this page's ads are inserted; earlier pages' ads are already in the list.
        mNativeAds.clear();
        // Ad unit and context come from ctx, which onCreateView sets from the host.
        adLoader = new AdLoader.Builder(ctx, AdMob.getNativeAdUnitId(ctx))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        mNativeAds.add(nativeAd);
                        // Insertion waits until the loader has finished, so the ads from one
                        // request are inserted together at the position indexdeb holds at that
                        // moment.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems(indexdeb);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    // A failed request inserts nothing; the list keeps only articles for that
                    // page.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());


    }


    /**
     * Checks connectivity before each load; offline, a dialog lets the user retry the same page,
     * which checks again, or end the process.
     */
    public void loadNews(final Integer page) {
        if (Network.isNetworkAvailable(ctx)) {
            new Title().execute(page);
        } else {
            new AlertDialog.Builder(ctx)
                    .setTitle("Erreur")
                    .setMessage("pas de connexion internet!")
                    .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            loadNews(page);
                        }
                    })
                    .setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);

                        }
                    }).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up in rootView, the view that onCreateView returned.
        rvnews = rootView.findViewById(R.id.lv);
        pbjawhrafm = rootView.findViewById(R.id.pb);
        shimmerFrameLayout = rootView.findViewById(R.id.shimmer_view_container);
        articleList = new ArrayList<>();
        // The adapter wraps articleList itself, so later additions only need a notify call.
        caarticle = new NewsAdapter(ctx, articleList);
        rvnews.setAdapter(caarticle);
        LinearLayoutManager llm = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        rvnews.setLayoutManager(llm);
        indexdeb = 0;
        // A new view starts a new list, so it loads from page 1 whatever page an earlier view
        // reached.
        Constants.page = 1;
        loadNews(Constants.page);
        rvnews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A scroll event that finds the list at its bottom, with no page loading, advances
                // the static page counter and starts another load.
                if (!loading && !rvnews.canScrollVertically(1)) {
                    Constants.page = Constants.page + 1;
                    // Records the size before the next page arrives, so that page's ads start
                    // after the items already shown.
                    indexdeb = articleList.size();
                    loadNews(Constants.page);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        // The host context replaces any constructor value, so a fragment the system recreates
        // still has a context.
        ctx = getContext();
        if (getArguments() != null) position = getArguments().getInt("position");
        return rootView;
    }

    /**
     * Loads one page (the single Integer parameter) off the main thread and reports each Article
     * as progress.
     */
    private class Title extends AsyncTask<Integer, Article, Void> {

        private Document doc = null;
        private Elements links = null;

        @Override
        protected void onPreExecute() {
            // Set before the fetch starts, so scroll events during it start no second load.
            loading = true;
            pbjawhrafm.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
            pbjawhrafm.setIndeterminate(true);
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // A position other than 0 or -1 fetches nothing, and onPostExecute still runs.
            switch (position) {
                case 0://Monastir
                    // Page 1 uses the bare search address; page n appends "/n".
                    if (integers[0] == 1)
                        jawhrafm("https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1");
                    else
                        jawhrafm("https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1" + "/" + integers[0]);
                    break;
                case -1: //equipe
                    String urlequip = "";
                    if (integers[0] == 1) {
                        // The team index is read from shared preferences on each load, so a
                        // changed team takes effect on the next page fetched.
                        switch (General.prefManager.getIntSharedPreference(Constants.C_EQUIPEINDICE)) {
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                                jawhrafm(urlTeam(General.prefManager.getIntSharedPreference(Constants.C_EQUIPEINDICE), Constants.page));
                                break;
                            default:
                                jawhrafm(urlTeam(General.prefManager.getIntSharedPreference(Constants.C_EQUIPEINDICE), Constants.page));
                                break;
                        }

                    } else {
                        urlequip = urlTeam(General.prefManager.getIntSharedPreference(Constants.C_EQUIPEINDICE), Constants.page);
                        jawhrafm(urlequip + "/" + integers[0]);
                    }
                    break;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Article... values) {
            // Runs on the main thread, so the list is only changed there.
            articleList.add(values[0]);
            caarticle.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Ads are requested only after the page's articles are in the list, so indexdeb and
            // the list size cover that page.
            loadNativeAds();
            shimmerFrameLayout.stopShimmer();
            // The shimmer is hidden after the first page and stays hidden for later pages.
            shimmerFrameLayout.setVisibility(View.GONE);
            pbjawhrafm.setVisibility(View.INVISIBLE);
            loading = false;
        }

        private void jawhrafm(String url) {
            // Declared once outside the loop, so an entry lacking a date, summary, title or image
            // keeps the value from the entry before it.
            String detail = "", title = "", link = "", date = "", img = "";
            try {

                Connection conx = Jsoup.connect(url);
                conx.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc = conx.get();

                // Each element with class elem_ev is one search result.
                links = doc.getElementsByClass("elem_ev");

                for (Element link1 : links) {

                    // photo galleries are skipped
                    if (link1.getElementsByClass("etiquet ").get(0).text().compareTo("صور") == 0) {

                    } else {

                        if (link1.getElementsByClass("dat_ev").size() != 0)
                            date = link1.getElementsByClass("dat_ev").get(0).text();


                        Elements detailelm = link1.getElementsByClass("disc_ev");
                        if (detailelm.size() != 0)
                            detail = detailelm.text();

                        Elements titlelm = link1.getElementsByClass("titr_ev");
                        if (titlelm.size() != 0) {
                            title = titlelm.get(0).getElementsByTag("a").text();
                            // The href is appended to the site origin to form a full link; the
                            // image src is handled the same way below.
                            link = "https://www.jawharafm.net" + titlelm.get(0).getElementsByTag("a").attr("href");
                        }
                        Elements photolm = link1.getElementsByClass("img_ev");

                        if (photolm.size() != 0)
                            img = "https://www.jawharafm.net" + photolm.get(0).getElementsByTag("img").attr("src");

                        // Each entry is published as soon as it is parsed, so the list fills while
                        // the page is still being read.
                        publishProgress(new Article(title, detail, link, date, "jawhrafm", img));

                    }
                }
            } catch (IOException e) {
            }

        }
    }
}
