/*
 * Shows a paged, endlessly scrolling list of news articles scraped from search result pages, with
 * native ads mixed in. onCreateView inflates the layout and reads pos; onViewCreated builds the
 * RecyclerView and its adapter, resets the shared page counter and starts page 1. Each load runs a
 * Title task, which picks a URL from pos or the saved team index, fetches and parses the HTML off
 * the main thread, and hands each Article to the main thread to append to articleList. When the
 * task ends it requests native ads and inserts them into the same list from indexdeb onward.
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

public class SabraFmFragment extends Fragment {

    /**
     * Root view from onCreateView; onViewCreated looks up the list, the progress bar and the
     * shimmer in it.
     */
    private View v;
    /**
     * Set by the constructors, then replaced in onCreateView with the host's context; the network
     * check, the dialogs, the adapter and the ad loader all use it.
     */
    private Context ctx;
    /**
     * Holds Article and NativeAd items side by side, so its element type is Object; the adapter
     * shows this same list, so each change is followed by notifyDataSetChanged.
     */
    public List<Object> articleList;
    private NewsAdapter adArticle;
    private ImageView Ivsource;
    private RecyclerView rvnews;
    private ProgressBar pbsabra;
    private ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Index in articleList where the latest page begins: 0 for page 1, and the list size before
     * each further page. Ads for that page are inserted starting here.
     */
    int indexdeb;
    // True while a page loads, so scroll callbacks meanwhile start no other load.
    private boolean loading;
    /**
     * Source selector read in nesma: -1 takes the team index saved in preferences, 0 a fixed
     * search. It keeps its default 0 when no argument sets it.
     */
    private int pos;
    // The AdLoader used to load ads.
    private AdLoader adLoader;

    // Native ads to insert into the article list.
    private List<NativeAd> mNativeAds = new ArrayList<>();

    /**
     * Starts a Title task for the given page when Network reports a connection. Otherwise it shows
     * a dialog whose retry calls this again with the same page and whose other button ends the
     * process with System.exit(0).
     */
    public void loadNews(final Integer page) {
        if (Network.isNetworkAvailable(ctx)) {
            new SabraFmFragment.Title().execute(page);
        } else {
            new AlertDialog.Builder(ctx).setTitle("Erreur")
                    .setMessage("pas de connexion internet!")

                    .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            loadNews(page);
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


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvnews = v.findViewById(R.id.lv);
        pbsabra = v.findViewById(R.id.pb);
        shimmerFrameLayout = v.findViewById(R.id.shimmer_view_container);
        articleList = new ArrayList<Object>();
        articleList.clear();
        // The adapter keeps this list, so items added later show after notifyDataSetChanged.
        adArticle = new NewsAdapter(ctx, articleList);
        rvnews.setAdapter(adArticle);
        LinearLayoutManager llm = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        rvnews.setLayoutManager(llm);

        // Page 1 has no earlier items, so its ads start at index 0.
        indexdeb = 0;
        // A new view starts a new list, so it loads from page 1 whatever page an earlier view
        // reached.
        Constants.page = 1;
        loadNews(Constants.page);

        rvnews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, so
                // reaching the bottom, with no page loading, requests the next page.
                // Constants.page is a shared counter advanced before the request.
                if (!loading && !rvnews.canScrollVertically(1)) {
                    Constants.page++;
                    // Record where the next page starts before loading it, so its ads go after the
                    // existing items: with 20 items, indexdeb becomes 20.
                    indexdeb = articleList.size();
                    // loading is set in onPreExecute, which runs inside execute() on this thread,
                    // so further scroll events before the task ends start no second load.
                    loadNews(Constants.page);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_news, container, false);
        ctx = getContext();
        // Arguments hold pos only when the three-argument constructor set them; otherwise pos
        // stays 0.
        if (getArguments() != null) pos = getArguments().getInt("pos");
        return v;
    }

    /**
     * Used when the system recreates the fragment; ctx stays unset until onCreateView fills it.
     */
    public SabraFmFragment() {
    }

    /**
     * Sets no arguments, so pos stays 0 for a fragment built this way.
     */
    public SabraFmFragment(Context ctx) {

        this.ctx = ctx;
    }


    /**
     * pos selects the source in nesma. It is kept in the arguments, so a fragment recreated
     * through the no-argument constructor gets it back in onCreateView.
     */
    public SabraFmFragment(Context ctx, int pos) {
        this.ctx = ctx;
        this.pos = pos;
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        setArguments(args);
    }

    /**
     * Loads one page: doInBackground fetches and parses, each parsed Article reaches the main
     * thread through publishProgress, and onPostExecute hides the loading views and asks for ads.
     * The param is the page number; progress values are Articles.
     */
    private class Title extends AsyncTask<Integer, Article, Void> {

        private Elements links = null;
        private Document doc = null;

        @Override
        protected void onPreExecute() {

            // Set on the calling thread before the background work starts, so the scroll listener
            // sees it at once.
            loading = true;
            shimmerFrameLayout.startShimmer();
            pbsabra.setVisibility(View.VISIBLE);
            pbsabra.setIndeterminate(true);
            pbsabra.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Integer... params) {
            Integer page = params[0];

            nesma(page);
            return null;
        }

        @Override
        protected void onProgressUpdate(Article... values) {
            // Runs on the main thread for each publishProgress call, so articles appear one by one
            // while the page is still being parsed.
            articleList.add(values[0]);
            adArticle.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Ads are requested after all of the page's articles are in the list, so insertion
            // offsets are based on the full list.
            loadNativeAds();

            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            pbsabra.setVisibility(View.INVISIBLE);
            // Cleared last, after the loading views are hidden, so the next scroll to the bottom
            // can load another page.
            loading = false;

        }

        /**
         * Maps a team index from 1 to 18 to its own fixed search URL; the caller appends the page
         * number.
         */
        private String urlTeam(Integer indice, Integer page) {
            String url = "";

            switch (indice) {
                case 1:
                    url = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1%D9%8A";
                    break;
                case 2:
                    url = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A+%D8%A7%D9%84%D8%A7%D9%81%D8%B1%D9%8A%D9%82%D9%8A";
                    break;
                case 3:
                    url = "https://www.nessma.tv/ar/search?s=+%D8%A7%D9%84%D9%86%D8%AC%D9%85+%D8%A7%D9%84%D8%B3%D8%A7%D8%AD%D9%84%D9%8A";
                    break;
                case 4:
                    url = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A+%D8%A7%D9%84%D8%B5%D9%81%D8%A7%D9%82%D8%B3%D9%8A";
                    break;
                case 5:
                    url = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D8%AA%D8%B1%D8%AC%D9%8A";
                    break;
                case 6:
                    url = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%85%D9%84%D8%B9%D8%A8+%D8%A7%D9%84%D8%AA%D9%88%D9%86%D8%B3%D9%8A";
                    break;
                case 7:
                    url = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%86%D8%A7%D8%AF%D9%8A+%D8%A7%D9%84%D8%A8%D9%86%D8%B2%D8%B1%D8%AA%D9%8A";
                    break;
                case 8:
                    url = "https://www.nessma.tv/ar/search?s=+%D9%86%D8%AC%D9%85+%D8%A7%D9%84%D9%85%D8%AA%D9%84%D9%88%D9%8A";
                    break;
                case 9:
                    url = "https://www.nessma.tv/ar/search?s=%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF+%D8%A8%D9%86+%D9%82%D8%B1%D8%AF%D8%A7%D9%86";
                    break;
                case 10:
                    url = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D8%B4%D8%A8%D9%8A%D8%A8%D8%A9+%D8%A7%D9%84%D9%82%D9%8A%D8%B1%D9%88%D8%A7%D9%86%D9%8A%D8%A9";
                    break;
                case 11:
                    url = "https://www.nessma.tv/ar/search?s=+%D9%86%D8%A7%D8%AF%D9%8A+%D8%AD%D9%85%D8%A7%D9%85+%D8%A7%D9%84%D8%A7%D9%86%D9%81";
                    break;
                case 12:
                    url = "https://www.nessma.tv/ar/search?s=%D8%A7%D8%AA%D8%AD%D8%A7%D8%AF+%D8%AA%D8%B7%D8%A7%D9%88%D9%8A%D9%86";
                    break;
                case 13:
                    url = "https://www.nessma.tv/ar/search?s=%D9%87%D9%84%D8%A7%D9%84+%D8%A7%D9%84%D8%B4%D8%A7%D8%A8%D8%A9";
                    break;
                case 14:
                    url = "https://www.nessma.tv/ar/search?s=%D9%85%D8%B3%D8%AA%D9%82%D8%A8%D9%84+%D8%B3%D9%84%D9%8A%D9%85%D8%A7%D9%86";
                    break;
                case 15:
                    url = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D8%A3%D9%88%D9%84%D9%85%D8%A8%D9%8A+%D8%A7%D9%84%D8%A8%D8%A7%D8%AC%D9%8A";
                    break;
                case 16:
                    url = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D8%B1%D8%AC%D9%8A%D8%B4";
                    break;
                case 17:
                    url = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%85%D9%84+%D8%AD%D9%85%D8%A7%D9%85+%D8%B3%D9%88%D8%B3%D8%A9";
                    break;

                case 18:
                    url = "https://www.nessma.tv/ar/search?s=%D8%AA%D8%B1%D8%AC%D9%8A+%D8%AC%D8%B1%D8%AC%D9%8A%D8%B3";
                    break;

            }
            return url;
        }

        /**
         * Builds the URL for the page and fetches it. Page 1 uses the base search URL; any later
         * page appends the page parameter, so page 3 gives the base plus "&page=3".
         */
        private void nesma(Integer page) {

            String url;
            if (pos != -1) {
                if (pos == 0) {
                    if (page == 1) {
                        url = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1";
                        nesmaFm(url, false);
                    } else {
                        url = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1&page=" + page;
                        nesmaFm(url, false);
                    }
                }
            } else {

                // With pos == -1 the team comes from the saved preference read through
                // General.prefManager.
                Integer equipe = General.prefManager.getIntSharedPreference(Constants.C_EQUIPEINDICE);


                url = urlTeam(equipe, page);

                if (page == 1) {

                    nesmaFm(url, false);
                } else {

                    nesmaFm(url + "&page=" + page, false);
                }


            }
        }


        /**
         * Fetches the URL with a browser User-Agent header, selects the post elements and
         * publishes one Article per post. status picks the class name that selects posts; both
         * callers here pass false. An IOException ends the page and keeps the articles already
         * published, and onPostExecute still runs.
         */
        private void nesmaFm(String url, boolean status) {
            try {
                doc = Jsoup.connect(url).header("User-Agent", "Mozilla/5.0").get();
                if (!status) {
                    links = doc.getElementsByClass("post medium-post ");
                } else {
                    links = doc.getElementsByClass("post");
                }
                // These values are declared outside the loop, so a post lacking a title, image or
                // date keeps the value read from the post before it.
                String title = "", url_art = "", description = "", date = "", source = "nesma", image = "";
                for (Element link : links) {
                    Elements linknews = link.getElementsByClass("entry-title");
                    // Each field is read only when its element exists, so a post missing a part
                    // does not throw.
                    if (linknews.size() != 0) {
                        title = linknews.get(0).text();
                        url_art = linknews.get(0).getElementsByTag("a").attr("href");
                    }
                    linknews = link.getElementsByClass("entry-thumbnail");
                    if (linknews.size() != 0) {
                        image = linknews.get(0).getElementsByTag("img").attr("src");
                    }
                    linknews = link.getElementsByClass("publish-date");
                    if (linknews.size() != 0) {
                        date = linknews.get(0).text();
                    }
                    linknews = link.getElementsByClass("entry-thumbnail");
                    if (linknews.size() != 0) {
                        image = linknews.get(0).getElementsByTag("img").attr("src");
                    }


                    // Runs on the background thread; the Article joins the list later, in
                    // onProgressUpdate.
                    publishProgress(new Article(title, description, url_art, date, source, image));
                }

            } catch (IOException e) {

            }
        }


    }

    /**
     * Spreads the loaded ads through articleList from position on, offset apart. Example: 20 items
     * and 3 ads give offset 20 / 3 + 1 = 7, so the ads go in at 0, 7 and 14. An ad whose position
     * is past the end of the list is skipped.
     */
    private void insertAdsInMenuItems(int position) {
        if (mNativeAds.size() <= 0) {
            return;
        }


        // The gap is based on the whole list, earlier pages and ads included, not only the newest
        // page.
        int offset = (articleList.size() / mNativeAds.size()) + 1;

        for (NativeAd ad : mNativeAds) {
            if (position <= articleList.size()) {


                articleList.add(position, ad);
                adArticle.notifyDataSetChanged();

                position = position + offset;
            }
        }

    }

    /**
     * Builds an AdLoader with the unit ID from AdMob and loads with one AdRequest; each loaded ad
     * is collected and, once the loader is no longer loading, inserted at indexdeb.
     */
    private void loadNativeAds() {
        // Only this page's ads are inserted; earlier pages' ads are already in the list.
        mNativeAds.clear();

        AdLoader.Builder builder = new AdLoader.Builder(ctx, AdMob.getNativeAdUnitId(ctx));
        // adLoader must be assigned before loadAd runs, since the load callback reads it to check
        // isLoading.
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnNativeAdLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // This list holds only the ads of the last page load.
                        mNativeAds.add(nativeAd);

                        // Insert the ads once the whole batch has loaded.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems(indexdeb);
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    // A failed load inserts nothing; the articles stay as they are.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());


    }


}
