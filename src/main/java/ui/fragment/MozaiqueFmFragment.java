/*
 * Lists news articles scraped page by page from a site's search results, with native ads mixed in.
 * loadNews checks the network and runs a Title task, which fetches and parses one page in the
 * background and hands each Article to the UI thread, where it joins articleList. When a page
 * ends, ads are requested and inserted from indexdeb, the list size when that page was requested.
 * Scrolling to the bottom raises the shared page number and loads the next page; the loading flag
 * keeps a second load from starting meanwhile.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.Iterator;
import java.util.List;

import metier.AdMob;
import metier.Article;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import staticclass.Constants;
import staticclass.Network;

import ui.adapter.NewsAdapter;

public class MozaiqueFmFragment extends Fragment {


    /**
     * Holds Article and NativeAd items together; written only on the UI thread, from
     * onProgressUpdate and the ad callback.
     */
    public List<Object> articleList ;
    private RecyclerView rvnews;
    private NewsAdapter caarticle;

    private ProgressBar pbmozaique;
    private ShimmerFrameLayout shimmerFrameLayout;

    private List<NativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    private int position ;
    private View v ;
    Context ctx ;

    /**
     * List index where the page being loaded begins; ads for that page are inserted from here.
     */
    int indexdeb;
    // True while a page loads, so scroll callbacks meanwhile start no other load.
    private boolean loading;

    public MozaiqueFmFragment() {

    }

    /**
     * ctx is replaced by getContext() in onCreateView.
     */
    public MozaiqueFmFragment(Context ctx, int position) {
        this.ctx = ctx;
        this.position = position;
    }




    /**
     * Spreads the ads from indexdeb, offset items apart, where offset is list size over ad count
     * plus one. Example: 20 articles and 3 ads give offset 7, so ads go in at 0, 7 and 14. Once an
     * index passes the list size, index stops advancing, so that ad and the rest are skipped.
     */
    private void insertAdsInMenuItems(int indexdeb) {

        if (mNativeAds.size() <= 0) {
            return;
        }


        int offset = (articleList.size()/ mNativeAds.size())+1;
        int index = indexdeb;

        for (NativeAd ad: mNativeAds) {
            if (index<=articleList.size()) {
                articleList.add(index, ad);
                caarticle.notifyDataSetChanged();

                index += offset;
            }
        }
    }

    private void loadNativeAds() {
        // Only this page's ads are inserted; earlier pages' ads are already in the list.
        mNativeAds.clear();

        AdLoader.Builder builder = new AdLoader.Builder(ctx, AdMob.getNativeAdUnitId(ctx));
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // mNativeAds holds only this page's ads, inserted from indexdeb.
                        mNativeAds.add(ad);
                        // Waits until the loader reports no load in progress, so the ads gathered
                        // so far are inserted in one pass.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems(indexdeb);
                        }

                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }



    /**
     * Offline, a dialog offers a retry, which calls this method again with the same page, or ends
     * the process.
     */
    public void loadNews(Integer page){
        if(Network.isNetworkAvailable(ctx)){
            new Title().execute(page);
        }else{
            new AlertDialog.Builder(ctx)
                    .setTitle("Erreur")
                    .setMessage("Pas de connexion internet!")

                    .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            loadNews(page);
                        }
                    })
                    .setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    })
                    .show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_news,container,false);
        // Replaces any context given to the constructor; loadNews and the ad loader use ctx.
        ctx=getContext();
        return v;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvnews  = v.findViewById(R.id.lv);
        pbmozaique = v.findViewById(R.id.pb);
        shimmerFrameLayout = v.findViewById(R.id.shimmer_view_container);

        articleList = new ArrayList<>();
        caarticle = new NewsAdapter(ctx,articleList);
        rvnews.setAdapter(caarticle);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(ctx,LinearLayoutManager.VERTICAL,false);
        rvnews.setLayoutManager(linearLayoutManager);

        indexdeb = 0;
        // A new view starts a new list, so it loads from page 1 whatever page an earlier view
        // reached.
        Constants.page = 1;
        loadNews(Constants.page);

        rvnews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True once the list cannot scroll further down and no page is loading; then a
                // scroll event at the bottom starts the next page load.
                if (!loading && !rvnews.canScrollVertically(1)) {
                    // Constants.page is static, so the page count is shared; a new view resets it
                    // to 1.
                    Constants.page=Constants.page+1;
                    // The next page's items start at the current end of the list, past earlier
                    // pages' articles and ads.
                    indexdeb = articleList.size();
                    loadNews(Constants.page);


                }
            }
        });

    }

    private class Title extends AsyncTask<Integer,Article,Void>{

        private Elements links = null;
        private Document doc = null;
        @Override
        protected void onPreExecute() {
            // Set here and cleared only in onPostExecute, so one page load at a time follows the
            // scroll checks.
            loading = true;
            pbmozaique.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmer();
            pbmozaique.setIndeterminate(true);


        }

        @Override
        protected Void doInBackground(Integer... page) {
            mozaique(page[0]);

            return null;
        }

        @Override
        protected void onProgressUpdate(Article... value) {
            // publishProgress from the background thread lands here, one article at a time, so the
            // list grows while the page parses.
            articleList.add(value[0]);
            caarticle.notifyDataSetChanged();
        }


        @Override
        protected void onPostExecute(Void result) {
            // Ads are requested only after the page's articles are in, so the insert offsets are
            // based on the full page.
            loadNativeAds();
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            pbmozaique.setVisibility(View.INVISIBLE);
            loading = false;


        }

        private void mozaique(Integer page){
            // Page 1 has no number in its path; later pages put the number after the language
            // segment.
            if (page==1)
                mozaiqueFm("https://www.mosaiquefm.net/ar"+"/recherche/%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1",false);
            else
                mozaiqueFm("https://www.mosaiquefm.net/ar/"+page+"/recherche/%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1",false);
        }

        private void mozaiqueFm(String url, boolean ToDay) {

            try {
                doc = Jsoup.connect(url)
                        .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36")
                        .get();

                String title,intro,img;
                String strUrl="";
                img="";
                // Both branches select the same item blocks, so the ToDay flag does not change
                // what is parsed.
                if(!ToDay)
                    links = doc.getElementsByClass( "col-xl-3 col-md-4 col-6 item");
                else
                    links = doc.getElementsByClass( "col-xl-3 col-md-4 col-6 item");
                Iterator<Element> k = links.iterator();
                while (k.hasNext()) {
                    Element el = k.next();
                    Elements figure=el.getElementsByTag("figure");
                    // img and strUrl are set only for items that have a figure element; the link
                    // is then prefixed with the site origin.
                    if(figure.size() !=0) {
                        img = figure.get(0).getElementsByTag("img").attr("src");
                        strUrl = figure.get(0).getElementsByTag("a").attr("href");
                    }
                    intro = "";
                    strUrl = "https://www.mosaiquefm.net"+strUrl;
                    title = el.getElementsByTag("h3").get(0).getElementsByTag("a").attr("title");
                    String strdate = el.getElementsByTag("time").get(0).text();
                    // An IOException ends parsing quietly; articles already published stay, and
                    // onPostExecute still runs.
                    publishProgress(new Article(title, intro, strUrl, strdate, "mozaique",img));
                }
            } catch (IOException e) {
            }
        }
    }
}
