/*
 * Fetches paged search results over HTTP with Jsoup, shows them as news rows in a RecyclerView and
 * splices native ads in among them. onCreateView inflates the layout and restores position from
 * the arguments. onViewCreated builds the list, requests page 1, and adds a scroll listener that
 * requests the next page when the list reaches its bottom. Each page runs in a Title task: the
 * background step picks a URL from position, parses it and publishes rows one by one, and the
 * finish step requests ads that insertAdsInMenuItems places from indexdeb onward. The loading
 * flag, the shared static Constants.page and indexdeb coordinate these page requests.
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

public class ChemsFmFragment extends Fragment {

    /**
     * Set by the two-argument constructor, then replaced by the hosting activity in onCreateView;
     * used for the network check, dialogs, the adapter and the ad loader.
     */
    private Context ctx;
    /**
     * Ads returned by the most recent load request only.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();
    private View rootView;
    /**
     * Chooses the URL source in doInBackground: 0 is a fixed search and -1 depends on a stored
     * team index. Any other value fetches nothing. Kept in the arguments so it is restored after
     * re-creation through the no-argument constructor.
     */
    private int position;
    private NewsAdapter adArticle;
    /**
     * Holds Article and NativeAd objects mixed together. The adapter is given this same list, so
     * every change must be followed by a notify call.
     */
    public List<Object> articleList;
    private RecyclerView rvnews;
    /**
     * List index where the page being loaded begins; ads for that page are inserted from here.
     */
    int indexdeb;
    // True while a page loads, so scroll callbacks meanwhile start no other load.
    private boolean loading;
    /**
     * Kept in a field so the loaded-ad callback can ask whether the request is still running.
     */
    private AdLoader adLoader;
    private ProgressBar pbchems;
    private ShimmerFrameLayout shimmerFrameLayout;

    /**
     * Used when the framework re-creates the fragment; ctx and position are then filled in by
     * onCreateView.
     */
    public ChemsFmFragment() {
    }

    public ChemsFmFragment(Context ctx, int position) {
        this.ctx = ctx;
        this.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    // Spreads the loaded native ads evenly through the list, starting at pos.
    private void insertAdsInMenuItems(int pos) {
        if (mNativeAds.size() <= 0) {
            return;
        }

        // The offset is computed once from the size before any insertion. For example, 20 items
        // and 3 ads give 20/3+1 = 7, so ads go to pos, pos+7 and pos+14. The early return above
        // rules out division by zero.
        int offset = (articleList.size() / mNativeAds.size()) + 1;
        int index = pos;
        for (NativeAd ad : mNativeAds) {
            // An index equal to the size is still allowed and appends at the end. Any larger index
            // would make List.add throw, so the remaining ads are dropped.
            if (index > articleList.size()) {
                return;
            }
            articleList.add(index, ad);
            adArticle.notifyDataSetChanged();
            index += offset;
        }
    }


    private void loadNativeAds() {
        // Only this page's ads are inserted; earlier pages' ads are already in the list.
        mNativeAds.clear();

        // The ad unit id comes from the AdMob helper for this context.
        AdLoader.Builder builder = new AdLoader.Builder(ctx, AdMob.getNativeAdUnitId(ctx));
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // This runs once for each ad returned. Insertion waits until the loader no
                        // longer reports loading, so all ads from one request are placed in a
                        // single pass starting at indexdeb.
                        mNativeAds.add(nativeAd);
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems(indexdeb);
                        }

                    }
                }).withAdListener(

                new AdListener() {
                    // Failures are ignored, so the page keeps only its articles.
                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                    }
                }).build();

        // Load one ad into the adLoader.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Maps a stored team index from 1 to 18 to a fixed search URL. Any other index leaves the
     * empty string. The caller appends the page number itself.
     */
    private String urlTeam(Integer indice, Integer page) {
        String url = "";
        switch (indice) {
            case 1:
                url = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1%D9%8A";
                break;

            case 2:
                url = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A+%D8%A7%D9%84%D8%A5" +
                        "%D9%81%D8%B1%D9%8A%D9%82%D9%8A";
                break;
            case 3:
                url = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D8%B3%D8%A7%D8%AD%D9%84%D9%8A";
                break;
            case 4:
                url = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%" +
                        "8A+%D8%A7%D9%84%D8%B5%D9%81%D8%A7%D9%82%D8%B3%D9%8A";
                break;
            case 5:
                url = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D8%AA%D8%B1%D8%AC%D9%8A";
                break;
            case 6:
                url = "https://www.shemsfm.net/ar/recherche/" +
                        "%D8%A7%D9%84%D9%85%D9%84%D8%B9%D8%A8+%D8%A7%D9%84%D8%AA%D9%88%D9%86%D" +
                        "8%B3%D9%8A";
                break;
            case 7:
                url = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A+%D8%A7%D9%84%D8%A8%D9%86%D8%B2%D8%B1%D8%AA%D9%8A";
                break;
            case 8:
                url = "https://www.shemsfm.net/ar/recherche/%D9%86%D8%AC%D9%85+%D8%A7%D9%84%D9%85%D8%AA%D9%84%D9%88%D9%8A";
                break;
            case 9:
                url = "https://www.shemsfm.net/ar/recherche/%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF+%D8%A8%D9%86+%D9%82%D8%" +
                        "B1%D8%AF%D8%A7%D9%86";
                break;
            case 10:
                url = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D8%B4%D8%A8%D9%8A%D8%A8%D8%A9";
                break;
            case 11:
                url = "https://www.shemsfm.net/ar/recherche/%D9%86%D8%A7%D8%AF%D9%8A+%D8%AD%D9%85%D8%A7%D9%85+%D8%A7%D9%84%D8%A3" +
                        "%D9%86%D9%81";
                break;
            case 12:
                url = "https://www.shemsfm.net/ar/recherche/%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF+%D8%AA%D8%B7%D8%A7%D9%88%D9%8A%D9%86";
                break;
            case 13:
                url = "https://www.shemsfm.net/ar/recherche/%D9%87%D9%84%D8%A7%D9%84+%D8%A7%D9%84%D8%B4%D8%A7%D8%A8%D8%A9";
                break;
            case 14:
                url = "https://www.shemsfm.net/ar/recherche/" +
                        "%D9%85%D8%B3%D8%AA%D9%82%D8%A8%D9%84+%D8%B3%D9%84%D9%" +
                        "8A%D9%85%D8%A7%D9%86";
                break;
            case 15:
                url = "https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D8%A7%D9%88%D9%" +
                        "84%D9%85%D8%A8%D9%8A+%D8%A7%D9%84%D8%A8%D8%A7%D8%AC%D9%8A";
                break;
            case 16:
                url = "https://www.shemsfm.net/ar/recherche/" +
                        "%D9%85%D8%B3%D8%AA%D9%82%D8%A8%D9%84+%D8%A7%D9%" +
                        "84%D8%B1%D8%AC%D9%8A%D8%B4";
                break;
            case 17:
                url = "http://www.shemsfm.net/ar/recherche/%D8%A7%D9%85%D9%84+%D8%AD%D9%85%D8%A7%D9%85+%D8%B3%D9%88%D8%B3%D8%A9";
                break;
            case 18:
                url = "http://www.shemsfm.net/ar/recherche/%D8%AA%D8%B1%D8%AC%D9%8A+%D8%AC%D8%B1%D8%AC%D9%8A%D8%B3";
                break;
        }

        return url;
    }

    /**
     * With a network, starts a new Title task for the page. Without one, shows a dialog. Retry
     * calls this method again with the same page, and a further failure shows another dialog. Quit
     * ends the whole process.
     */
    public void loadNews(Integer page) {
        if (Network.isNetworkAvailable(ctx)) {
            new Title().execute(page);
        } else {
            new AlertDialog.Builder(ctx).setTitle("Erreur")
                    .setMessage("pas de connexion internet!")
                    .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadNews(page);
                        }
                    }).setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            }).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the view onCreateView returned, so it is the same view as the parameter.
        rvnews = rootView.findViewById(R.id.lv);
        pbchems = rootView.findViewById(R.id.pb);
        shimmerFrameLayout = rootView.findViewById(R.id.shimmer_view_container);
        // Each new view starts from an empty list, which matches the reset of Constants.page
        // below.
        articleList = new ArrayList<>();
        articleList.clear();
        // The adapter wraps this list instance, so rows added later appear after
        // notifyDataSetChanged.
        adArticle = new NewsAdapter(ctx, articleList);
        rvnews.setAdapter(adArticle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        rvnews.setLayoutManager(linearLayoutManager);
        // The first page's ads are placed from the top of the list.
        indexdeb = 0;
        // A new view starts a new list, so its first fetch is page 1 whatever page an earlier view
        // reached.
        Constants.page = 1;
        loadNews(Constants.page);
        rvnews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false at the bottom, and also when the rows do not
                // fill the screen. The loading check keeps a running page from being requested
                // twice.
                if (!loading && !rvnews.canScrollVertically(1)) {
                    Constants.page = Constants.page + 1;
                    // Recorded before the load starts, so this page's ads go after every row
                    // already shown.
                    indexdeb = articleList.size();
                    loadNews(Constants.page);

                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces any context passed to the constructor with the current activity.
        ctx = getActivity();
        if (getArguments() != null) position = getArguments().getInt("position");
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        return rootView;
    }

    /**
     * Takes the page number as its parameter and publishes one Article at a time. The pre,
     * progress and post steps run on the main thread, while doInBackground runs on a worker
     * thread.
     */
    private class Title extends AsyncTask<Integer, Article, Void> {


        @Override
        protected void onPreExecute() {
            // Set on the main thread before the background work begins, so the scroll listener
            // sees it at once.
            loading = true;
            shimmerFrameLayout.startShimmer();
            pbchems.setIndeterminate(true);
            pbchems.setVisibility(View.VISIBLE);


        }

        @Override
        protected Void doInBackground(Integer... params) {
            // For any position other than 0 or -1 nothing is fetched. The task still finishes and
            // still requests ads.
            switch (position) {
                case 0:
                    // Page 1 uses the base URL; later pages append "/n", so page 3 becomes base +
                    // "/3".
                    if (params[0] == 1) {
                        chems("https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1");
                    } else {
                        chems("https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1/" + params[0]);
                    }
                    break;


                case -1:
                    // The team index is read from shared preferences each time a page loads.
                    String myurl = urlTeam(General.prefManager.getIntSharedPreference(Constants.C_EQUIPEINDICE), params[0]);
                    if (params[0] == 1) { // premiere page
                        chems(myurl);
                    } else {             //page suivante
                        chems(myurl + "/" + params[0]);
                    }
                    break;
            }


            return null;
        }

        /**
         * Parses one results page and publishes each item as soon as it is read, so rows appear
         * before the page is done. An IOException, or a page without the results container (e.g.
         * past the last results), ends parsing, and rows already published stay in the list.
         */
        private void chems(String url) {
            Elements links = null;
            Document doc = null;
            try {
                Connection con = Jsoup.connect(url);
                // Sends a desktop browser User-Agent with the request.
                con.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc = con.get();
                // Takes the first element carrying all three column classes. If there is none,
                // get(0) throws IndexOutOfBoundsException, which the catch below handles.
                Element news = doc.getElementsByClass("col-xs-12 col-sm-12 col-md-9").get(0);
                links = news.getElementsByClass("item");
                String datetext = "";
                String newstitle = "";
                String url_news = "";
                String lead = "";
                String image = "";

                for (Element item : links
                ) {
                    if (item.getElementsByClass("title").size() != 0) {
                        newstitle = item.getElementsByClass("title").get(0).getElementsByTag("a").attr("title");
                        // The href is relative, so the site origin is put in front of it.
                        url_news = "https://www.shemsfm.net" + item.getElementsByClass("title").get(0).getElementsByTag("a").attr("href");
                    }
                    if (item.getElementsByClass("intro").size() != 0) {
                        lead = item.getElementsByClass("intro").text();
                    }
                    if (item.getElementsByClass("date").size() != 0) {
                        datetext = item.getElementsByClass("date").text();
                    }

                    Elements imgs = item.getElementsByClass("col-xs-5 col-sm-5 col-md-5 thumb");
                    if (imgs.size() != 0) {
                        // The image src is relative, so the media host is put in front of it.
                        image = "https://media.shemsfm.net" + imgs.get(0).getElementsByTag("img").attr("src");

                    }

                    // Passes the row to onProgressUpdate on the main thread while parsing
                    // continues.
                    publishProgress(new Article(newstitle, lead, url_news, datetext, "shems", image));


                }

            } catch (IOException | IndexOutOfBoundsException e) {

            }
        }

        @Override
        protected void onProgressUpdate(Article... values) {
            // Each publishProgress call carries exactly one article.
            articleList.add(values[0]);
            adArticle.notifyDataSetChanged();
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Ads are requested only after the whole page is in, so insertion spreads them over a
            // list that already holds this page.
            loadNativeAds();
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            pbchems.setVisibility(View.INVISIBLE);
            // Cleared last, so no new page can start until the progress views are hidden.
            loading = false;
        }

    }
}
