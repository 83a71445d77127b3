/*
 * Shows a paged list of news articles scraped from a website with Jsoup, with native AdMob ads
 * mixed into the same list. When the view is created, loadNews starts the Title AsyncTask for page
 * 1. Title fetches the page on a background thread and hands each parsed Article to the UI thread,
 * which appends it to articleList. When a page finishes, loadNativeAds requests ads and inserts
 * them from indexdeb onward. A scroll listener that fires at the bottom of the list raises the
 * shared Constants.page counter and repeats the cycle, and the loading flag keeps two loads from
 * overlapping.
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import staticclass.Constants;
import staticclass.General;
import staticclass.Network;

import ui.adapter.NewsAdapter;

/**
 * The position field picks the source: -1 searches with the team index stored in shared
 * preferences, and 0 uses a fixed search path.
 */
public class AkherAkhbarFragment extends Fragment {

    /**
     * Holds both Article and NativeAd items, and the adapter gets this same instance, so every add
     * here must be followed by a notify call before the list shows it.
     */
    public List<Object> articleList;
    private RecyclerView rvnews;
    private View v;
    private NewsAdapter adArticle;
    private ProgressBar pbAkherAkhbar;
    private ShimmerFrameLayout shimmerFrameLayout;
    private ImageView Ivsource;
    /**
     * Read in doInBackground: only -1 and 0 start a request, so any other value loads a page that
     * stays empty.
     */
    private int position;

    Context ctx;

    private AdLoader adLoader;
    /**
     * Holds only the ads returned by the current request, because loadNativeAds clears it first.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();
    /**
     * The list index where the current page starts, and so where its ads are inserted from; it is
     * 0 for page 1 and the list size when a later page is requested.
     */
    int indexdeb;
    // True while a page loads, so scroll callbacks meanwhile start no other load.
    private boolean loading;

    /**
     * Used when the framework recreates the fragment. Position then comes back from the arguments,
     * and ctx is set in onCreateView.
     */
    public AkherAkhbarFragment() {
        // Required empty public constructor
    }

    /**
     * Stores position in the arguments too, so a fragment recreated through the empty constructor
     * can restore it in onCreateView.
     */
    public AkherAkhbarFragment(Context context, int position) {
        this.ctx = context;
        this.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }


    /**
     * Spreads the loaded ads from indexdeb onward, a fixed offset apart, and does nothing when no
     * ad loaded.
     */
    private void insertAdsInMenuItems(int indexdeb) {
        if (mNativeAds.size() <= 0) {
            return;
        }

        // The offset counts ads already in the list. For example, 10 items and 2 ads give 10/2+1 =
        // 6, so with indexdeb 0 the ads land at index 0 and then index 6.
        int offset = (articleList.size() / mNativeAds.size()) + 1;
        int index = indexdeb;
        for (NativeAd ad : mNativeAds) {
            // An index up to size() is allowed, since add(size, x) appends. Ads whose index is
            // past the end are skipped.
            if (index <= articleList.size()) {
                articleList.add(index, ad);
                adArticle.notifyDataSetChanged();

                index += offset;

            }
        }
    }


    /**
     * Maps a stored team index to a search path that is appended to the base URL. Any index
     * outside 1 to 18 returns an empty string, so the request goes to the base path with no
     * search.
     */
    private String urlTeam(Integer team) {

        String urlequipe = "";

        switch (team) {
            case 1:
                urlequipe = "/recherche/المنستيري";
                break;
            case 2:
                urlequipe = "/recherche/النادي%20الافريقي";
                break;
            case 3:
                urlequipe = "/recherche/النجم%20الساحلي";
                break;
            case 4:
                urlequipe = "/recherche/الصفاقسي";
                break;
            case 5:
                urlequipe = "/recherche/الترجي";
                break;
            case 6:
                urlequipe = "/recherche/الملعب%20التونسي";
                break;
            case 7:
                urlequipe = "/recherche/النادي%20البنزرتي";
                break;
            case 8:
                urlequipe = "/recherche/نجم%20المتلوي";
                break;
            case 9:
                urlequipe = "/recherche/اتحاد%20بن%20قردان";
                break;
            case 10:
                urlequipe = "/recherche/الشبيبة";
                break;
            case 11:
                urlequipe = "/recherche/نادي%20حمام%20الانف";
                break;
            case 12:
                urlequipe = "/recherche/اتحاد%20تطاوين";
                break;
            case 13:
                urlequipe = "/recherche/هلال%20الشابة";
                break;
            case 14:
                urlequipe = "/recherche/مستقبل%20سليمان";
                break;
            case 15:
                urlequipe = "/recherche/اولمبي%20الباجي";
                break;
            case 16:
                urlequipe = "/recherche/مستقبل%20الرجيش";
                break;
            case 17:
                urlequipe = "/recherche/%20أمل%20حمام%20سوسة";
                break;
            case 18:
                urlequipe = "/recherche/ترجي%20جرجيس";
                break;
        }


        return urlequipe;
    }

    /**
     * Runs after each page loads, so indexdeb already marks where that page's articles begin.
     */
    private void loadNativeAds() {
        // Only this page's ads are inserted; earlier pages' ads are already in the list.
        mNativeAds.clear();

        // Needs ctx to be non-null here, and onCreateView sets it before any load starts.
        AdLoader.Builder builder = new AdLoader.Builder(ctx, AdMob.getNativeAdUnitId(ctx));
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // Ads are collected one by one, and all of them are inserted once the
                        // loader reports that it has stopped loading.
                        mNativeAds.add(nativeAd);

                        // Insert the ads into the list once the AdLoader has finished loading.
                        if (!adLoader.isLoading())
                            insertAdsInMenuItems(indexdeb);

                    }
                }
        ).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                    }
                }
        ).build();

        // Load the Native ads.
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Checks connectivity first. Offline, a dialog offers a retry with the same page number or
     * exits.
     */
    public void loadNews(final Integer page) {

        if (Network.isNetworkAvailable(ctx))
            new Title().execute(page);
        else
            new AlertDialog.Builder(ctx)
                    .setTitle("Erreur")
                    .setMessage("pas de connexion internet!")
                    .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Retrying calls loadNews again, so it checks the network again and
                            // may show the dialog once more.
                            loadNews(page);
                        }

                    }).setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // Ends the whole process, not just this screen.
                    System.exit(0);
                }

            }).show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_news, container, false);
        rvnews = v.findViewById(R.id.lv);
        pbAkherAkhbar = v.findViewById(R.id.pb);
        shimmerFrameLayout = v.findViewById(R.id.shimmer_view_container);

        // Sets ctx here as well, because a fragment made by the empty constructor has no context
        // until it is attached.
        ctx = getContext();
        if (getArguments() != null) position = getArguments().getInt("position");

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list and adapter for every new view, so items from an earlier view never appear
        // in this one.
        articleList = new ArrayList<>();
        adArticle = new NewsAdapter(ctx, articleList);
        rvnews.setAdapter(adArticle);

        LinearLayoutManager llm = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        rvnews.setLayoutManager(llm);
        // Page 1 starts at the top, so its ads are inserted from index 0.
        indexdeb = 0;
        // A new view starts a new list, so it loads from page 1 whatever page an earlier view
        // reached.
        Constants.page = 1;
        loadNews(Constants.page);

        // canScrollVertically(1) returns false once the list can't move further down, which marks
        // the bottom.
        rvnews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Load the next page once the bottom of the list is reached
                if (!loading && !rvnews.canScrollVertically(1)) {
                    Constants.page++;
                    // Taken before the next page adds its articles, so that page's ads start right
                    // after what is already shown.
                    indexdeb = articleList.size();
                    loadNews(Constants.page);

                }

            }
        });


    }

    /**
     * Runs one page load. The work splits across threads: parsing happens in doInBackground, and
     * every change to the list happens on the UI thread.
     */
    private class Title extends AsyncTask<Integer, Article, Void> {
        private Elements links = null;
        private Document doc = null;

        /**
         * Sets loading on the UI thread before the background work starts, which closes the window
         * in which a scroll could start a second load.
         */
        protected void onPreExecute() {
            loading = true;
            shimmerFrameLayout.startShimmer();
            pbAkherAkhbar.setIndeterminate(true);
            pbAkherAkhbar.setVisibility(View.VISIBLE);
        }

        /**
         * params[0] is the page number. Page 1 has no page segment in its URL, while a page n puts
         * "/n" between the base and the search path, so page 3 becomes base + "/3" + path.
         */
        protected Void doInBackground(Integer... params) {
            switch (position) {

                case -1:
                    int indiceequipe = General.prefManager.getIntSharedPreference(Constants.C_EQUIPEINDICE);

                    String urlequipe = urlTeam(indiceequipe);
                    if (params[0].equals(1)) {
                        akherAkhbar("http://www.akherkhabaronline.com/ar" + urlequipe, false);
                    } else {
                        akherAkhbar("http://www.akherkhabaronline.com/ar/" + params[0] + urlequipe, false);
                    }
                    break;
                case 0:
                    if (params[0].equals(1)) {
                        akherAkhbar("http://www.akherkhabaronline.com/ar" + "/recherche/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1", false);
                    } else {
                        akherAkhbar("http://www.akherkhabaronline.com/ar/" + params[0] + "/recherche/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1", false);
                    }
                    break;
            }

            return null;
        }

        /**
         * Called on the UI thread for each publishProgress call, so articles appear one at a time
         * while the page is still being parsed.
         */
        protected void onProgressUpdate(Article... text) {

            articleList.add(text[0]);
            adArticle.notifyDataSetChanged();

        }

        /**
         * Runs after doInBackground even when parsing stopped on an error, so loading is always
         * reset and later scrolls can load more.
         */
        protected void onPostExecute(Void result) {

            // Ads are requested only after the page's articles are in the list, so their spacing
            // reflects the new list size.
            loadNativeAds();
            pbAkherAkhbar.setVisibility(View.INVISIBLE);
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            loading = false;

        }


        /**
         * Parses one results page and publishes one Article per row. Only false is passed here, so
         * the first branch is the one in use, and the other branch reads a different page layout.
         */
        private void akherAkhbar(String url, boolean flag) {
            String title = "";
            String description = "";
            String link = "";
            String date = "";
            String imageURL = "";


            // A network failure or a missing element ends parsing quietly, and the page keeps
            // whatever articles were published before the failure.
            try {

                // Sends a desktop browser User-Agent header with the request. The get call blocks,
                // which is why this runs in doInBackground.
                doc = Jsoup.connect(url)
                        .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36").get();
                if (!flag) {
                    // Only rows in the fifth "newsList" block are read. A page with fewer blocks,
                    // e.g. past the last results, adds nothing.
                    links = doc.getElementsByClass("newsList").get(4).getElementsByClass("row item");
                    for (Element el : links) {
                        //title

                        Elements ell = el.getElementsByClass("smText");
                        if (ell.size() != 0) {
                            title = ell.text();

                            //link
                            link = "http://www.akherkhabaronline.com" + ell.get(0).getElementsByTag("a").attr("href");

                        }

                        //description
                        ell = el.getElementsByClass("intro");
                        if (ell.size() != 0)
                            description = ell.text();


                        //date
                        ell = el.getElementsByClass("date");
                        if (ell.size() != 0)
                            date = ell.text();

                        //img

                        ell = el.getElementsByClass("col-md-4 thumb");
                        if (ell.size() != 0) {
                            imageURL = el.getElementsByClass("col-md-4 thumb").get(0)
                                    .getElementsByTag("img").attr("src");

                            // The image src is relative too, and the same root is prepended to it.
                            imageURL = "http://www.akherkhabaronline.com" + imageURL;
                        }

                        // publishProgress passes each Article to the UI thread, so this thread
                        // never touches articleList itself.
                        publishProgress(new Article(title, description, link, date, "akherakhbar", imageURL));
                    }
                } else {
                    // Reads a block-style layout, with the title from an h3 and the link from the
                    // first anchor.
                    links = doc.getElementsByClass("item news bloc_big_news");
                    for (Element el : links) {
                        //title & link
                        Elements ell = el.getElementsByClass("desc liste_newss_");
                        if (ell.size() != 0) {
                            title = el.getElementsByTag("h3").text();

                            //Link
                            link = "http://www.akherkhabaronline.com" + el.getElementsByTag("a").get(0).attr("href");

                        }

                        //description
                        ell = el.getElementsByClass("intro");
                        if (ell.size() != 0)
                            description = ell.text();


                        //date
                        ell = el.getElementsByClass("desc liste_newss_").get(0).getElementsByClass("date");
                        if (ell.size() != 0)
                            date = ell.text();

                        //img

                        ell = el.getElementsByClass("thumb").get(0).getElementsByTag("img");

                        if (ell.size() != 0) {
                            imageURL = el.getElementsByClass("thumb").get(0).getElementsByTag("img").attr("src");
                            imageURL = "http://www.akherkhabaronline.com" + imageURL;
                        }

                        publishProgress(new Article(title, description, link, date, "akherakhbar", imageURL));
                    }

                }

            } catch (IOException | IndexOutOfBoundsException e) {
            }
        }
    }

}
