/*
 * Scrapes a news search page with Jsoup on a background AsyncTask and shows the results in a
 * RecyclerView. Each teaser block becomes an Article that is published to the UI thread and
 * appended to articleList, which NewsAdapter displays. After the scrape finishes, native ads are
 * requested, and when the loader stops loading they are spliced into the same list at even
 * spacing. loadNews rebuilds the list and adapter, then either starts the task or offers retry or
 * quit when no network is connected. The lifecycle order matters: onCreateView inflates v and sets
 * ctx, and onViewCreated looks up the views in v before calling loadNews.
 */
package ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import java.util.List;

import metier.AdMob;
import metier.Article;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.adapter.NewsAdapter;

public class TuressFrFragment extends Fragment {
    private View v;
    /**
     * Every ad the loader delivers is appended here and nothing in this class clears it, so each
     * insertion pass walks the whole collection.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    /**
     * Holds both Article and NativeAd objects, hence the Object element type. NewsAdapter gets
     * this same list instance, so every change here is what the RecyclerView shows.
     */
    public List<Object> articleList;
    Context ctx;
    private RecyclerView rvnews;
    private ProgressBar pbturessfr;
    private ShimmerFrameLayout shimmerFrameLayout;
    private NewsAdapter caarticle;
    private int position;
    public TuressFrFragment() {}
    /**
     * Index where the first ad goes. onViewCreated sets it to 0.
     */
    int indexdeb;
    /**
     * onCreateView later replaces ctx with getContext().
     */
    public TuressFrFragment(Context c, Integer pos) {
        ctx=c;position=pos;
    }


    // Spreads the loaded ads evenly through the article list, starting at index.
    private void insertAdsInMenuItems(int index) {
        // Returning early with no ads also keeps the division below from dividing by zero.
        if (mNativeAds.size() <= 0) {
            return;
        }
        // Example: 10 articles and 3 ads give offset 10/3+1 = 4. Starting at 0, the ads land at 0,
        // 4 and 8 of the growing list. The +1 keeps offset at least 1 even when ads outnumber
        // articles.
        int offset = (articleList.size() / mNativeAds.size()) + 1;
        int i=index;
        for (NativeAd ad : mNativeAds) {
            // i equal to size is allowed because List.add then appends. Any ad whose slot lies
            // past the end is skipped, not added.
            if(i<=articleList.size()){
                articleList.add(i, ad);
                caarticle.notifyDataSetChanged();
                i=i+offset;
            }

        }
    }

    private void loadNativeAds() {
            // The unit id comes from the AdMob helper for this context.
            AdLoader.Builder builder = new AdLoader.Builder(ctx, AdMob.getNativeAdUnitId(ctx));
            adLoader = builder.forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            mNativeAds.add(nativeAd);
                            // Insertion runs only once the loader reports it is no longer loading,
                            // so ads that arrive during a load are inserted in one pass.
                            if (!adLoader.isLoading()) {
                                insertAdsInMenuItems(indexdeb);
                            }
                        }
                    }).withAdListener(
                    new AdListener() {
                        // A failed load is ignored, and the list simply stays without ads.
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                        }
                    }).build();
            adLoader.loadAd(new AdRequest.Builder().build());

    }
    /**
     * Returns true as soon as any reported network is CONNECTED. It returns false if the service
     * is missing or none is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * A new list and a new adapter replace the old ones, so rows from an earlier load are dropped.
     * rvnews must already be found, which onViewCreated ensures.
     */
    public void loadNews(){
        articleList=new ArrayList<>();
        caarticle=new NewsAdapter(ctx,articleList);
        rvnews.setAdapter(caarticle);
        LinearLayoutManager linearLayout = new LinearLayoutManager(ctx,LinearLayout.VERTICAL,false);
        rvnews.setLayoutManager(linearLayout);
        if(isNetworkAvailable())
    new Title().execute();
        else{
            new AlertDialog.Builder(ctx)
                    .setTitle("Erreur").setMessage("Pas de connexion internet!")
                    .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retrying calls loadNews again, which rebuilds the adapter and checks
                            // the network once more.
                            loadNews();
                        }
                    })
                    .setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends the whole process, not just this fragment.
                            System.exit(0);
                        }
                    }).show();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up in v from onCreateView, the same object passed in as view.
        rvnews=v.findViewById(R.id.lv);
        pbturessfr=v.findViewById(R.id.pb);
        shimmerFrameLayout=v.findViewById(R.id.shimmer_view_container);
        indexdeb=0;
        loadNews();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v= inflater.inflate(R.layout.fragment_news, container, false);
        ctx=getContext();
        return v;
    }
    /**
     * Takes no input and publishes one Article per teaser. It returns no result; rows reach the UI
     * through onProgressUpdate.
     */
    private class Title extends AsyncTask<Void, Article, Void> {

        private Elements links = null;
        private Document doc = null;
        @Override
        protected void onPreExecute() {

            pbturessfr.setIndeterminate(true);
        }
        /**
         * Fetches the page with a desktop browser User-Agent and walks every teasercontainer
         * element. An IOException is swallowed, so a failed fetch yields no rows, but
         * onPostExecute still runs.
         */
        private void turess(String website,boolean phf){
            try {
                Connection connection = Jsoup.connect(website);
                connection.header("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc = connection.get();
                links = doc.getElementsByClass("teasercontainer");
                for (Element link : links) {
                    String titre = link.getElementsByClass("teasertitle").text();
                        // The href is relative, so the site root is prefixed to make an absolute
                        // link.
                        String url = "https://www.turess.com" + link.getElementsByClass("teasertitle").attr("href");
                        // The image comes from the img inside the teaser's first child. Its src is
                        // protocol-relative, so "https:" is prefixed.
                        String imageUrl = "https:" + link.children().get(0).getElementsByTag("img").attr("src");
                        final String date = "";
                        final String metaD = "";

                        // Each publish hands one Article to the UI thread, so rows appear while
                        // parsing continues. Date and meta description are left empty.
                        publishProgress(new Article(titre, metaD, url, date, "turess", imageUrl));

                }
            } catch (IOException ignored) {
            }

        }
        @Override
        protected Void doInBackground(Void... voids) {
            turess("https://www.turess.com/fr/search/monastir", false);

            return null;
        }

        @Override
        protected void onProgressUpdate(Article... values) {
            // Only values[0] is read because each publish carries one article.
            articleList.add(values[0]);
            caarticle.notifyDataSetChanged();
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // Ads are requested only after every article has arrived, so the ad spacing is
            // computed from the full article count.
            loadNativeAds();
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            pbturessfr.setVisibility(View.INVISIBLE);
        }
    }



}
