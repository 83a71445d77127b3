/*
 * Shows a scrollable list of articles scraped from a news site's search page, with native ads
 * placed among them once loading ends. onViewCreated finds the views and calls loadNews. loadNews
 * builds a fresh list and adapter, then either runs the Title task or shows a retry/quit dialog
 * when there is no network. Title fetches the page with Jsoup on a worker thread and publishes one
 * Article at a time, so onProgressUpdate can append it on the UI thread. onPostExecute starts ad
 * loading and hides the loading indicators. When the loader finishes, insertAdsInMenuItems spreads
 * the collected ads through the same list the adapter shows.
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
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import staticclass.Network;

import ui.adapter.NewsAdapter;

public class TunisieNumeriqueFragment  extends Fragment {
    Context ctx;
    private View v;
    private int position;
    private NewsAdapter adArticle;
    private RecyclerView rvnews;
    /**
     * Holds both Article and NativeAd objects, which is why it is typed as Object. The adapter is
     * given this same instance, so adding to it and calling notifyDataSetChanged updates the
     * screen.
     */
    public List<Object> articleList;
    /**
     * Collects each ad delivered by the loader callback so they can all be inserted in one pass.
     */
    private List<NativeAd> mNativeAds = new ArrayList();

    private ShimmerFrameLayout shimmerFrameLayout;
    private ProgressBar pbtunisienumerique;
    private AdLoader adLoader;
    private ImageView Ivsource;
    /**
     * Position of the first ad in articleList; onViewCreated sets it to 0.
     */
    int indexdeb;
    private void insertAdsInMenuItems(int indexdeb){
        if(mNativeAds.size()<=0){
            return;
        }


        // The offset is computed once, before any ad is added. For example, 10 articles and 3 ads
        // give 10/3+1 = 4, so ads go in at 0, 4 and 8. The list grows to 11, then 12, and each
        // index stays within the bound check. The early return above keeps this division from
        // dividing by zero.
        int offset=(articleList.size()/mNativeAds.size())+1;
        int index =indexdeb;

        for(NativeAd ad: mNativeAds){
            // An index equal to the current size appends at the end. A larger index is skipped,
            // which keeps add from throwing. Because index is not advanced on a skip, every later
            // ad is skipped too.
            if (index<=articleList.size()){
                articleList.add(index,ad);
                adArticle.notifyDataSetChanged();
                index=index+offset;
            }
        }

    }

    private void loadNativeAds(){
        AdLoader.Builder builder = new AdLoader.Builder(ctx, AdMob.getNativeAdUnitId(ctx));
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        mNativeAds.add(nativeAd);
                        // The listener runs once per delivered ad. Insertion waits until isLoading
                        // is false, so the offset is based on every ad received.
                        if (adLoader.isLoading()) {
                            // The AdLoader is still loading ads.
                            // Expect more adLoaded or onAdFailedToLoad callbacks.
                        } else {
                            // The AdLoader has finished loading ads.
                            insertAdsInMenuItems(indexdeb);
                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).build();



        // This is only reached from onPostExecute, so the scraped articles are already in the list
        // when ads arrive.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    public void loadNews(){
        // A new list on each call means a retry from the dialog starts empty instead of stacking
        // duplicates.
        articleList  = new ArrayList<Object>();

        adArticle= new NewsAdapter(ctx,  articleList);
        rvnews.setAdapter(adArticle);
        LinearLayoutManager lvLayoutManager = new LinearLayoutManager(ctx,
                LinearLayoutManager.VERTICAL, false);
        rvnews.setLayoutManager(lvLayoutManager);
        if (Network.isNetworkAvailable(ctx)) {
            new Title().execute();
        } else {
            new AlertDialog.Builder(ctx).setTitle("Erreur")
                    .setMessage("pas de connexion internet!")
                    .setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadNews();
                        }
                    }).setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            }).show();
        }

    }
    /*-------------------------Async Getting Articles------------------------*/
    private class Title extends AsyncTask<Void, Article, Void> {

        private Elements links = null;
        private Document doc = null;
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the loading effects
            // show while the page downloads.
            shimmerFrameLayout.startShimmer();
            pbtunisienumerique.setIndeterminate(true);
        }
        @Override
        protected Void doInBackground(Void... params) {
            //Connect to the website
            tunisienumerique("https://www.tunisienumerique.com/?s=monastir");
            // The network call runs here on a worker thread. The Android main thread does not
            // allow network access.
            return null;
        }
        @Override
        protected void onProgressUpdate(Article... values) {
            // Each publishProgress call passes exactly one Article, so only index 0 is read.
            articleList.add(values[0]);
            adArticle.notifyDataSetChanged();
        }
        @Override
        protected void onPostExecute(Void nothing) {
            // This also runs when the fetch threw and was caught, so ads load and the indicators
            // hide even if the list is empty.
            loadNativeAds();
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
            pbtunisienumerique.setVisibility(View.INVISIBLE);
        }
        /*-------------------------Tunisie Numerique-----------------------------*/
        private void tunisienumerique(String url){
            try {
                //Get the HTML Document of the Site
                Connection connection = Jsoup.connect(url);
                // Sends a desktop browser User-Agent with the request.
                connection.header("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc = connection.get();
                //Getting the required div object

                links = doc.getElementsByClass("infinite-post");

                //Loop through the div to get the required information
                String titre="";
                // Title, link and description are declared outside the loop, so a post without a p
                // or an a tag keeps the previous post's values. imageUrl is reset per post and stays
                // empty when no image block matches.
                String articleUrl="";
                String description="";
                // Produces one Article for every element with class infinite-post, in page order.
                for(Element link: links){
                    Elements description_temp= link.getElementsByTag("p");
                    if(description_temp.size()!=0){
                        description=description_temp.get(0).text(); //Description

                    }
                    Elements a_temp= link.getElementsByTag("a");
                    if(a_temp.size()!=0){
                        titre=a_temp.get(0).attr("title"); //Title
                        articleUrl =a_temp.get(0).attr("href"); //href

                    }
                    Elements img= link.getElementsByClass("archive-list-img left relative");
                    String imageUrl="";
                    if (img.size()!=0){
                        // Elements.attr returns the value from the first matching img that has
                        // src, or an empty string if there is none.
                        imageUrl= img.get(0)
                                .getElementsByTag("img")
                                .attr("src"); //Defining the required values
                    }
                    publishProgress(new Article(titre,description,articleUrl,"","tunisienumerique",imageUrl));


                }

            }catch (IOException e){
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_news, container, false);
        // Replaces any context given to the constructor with the one the fragment is now attached
        // to.
        ctx=getContext();
        return v;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before loadNews, because loadNews needs rvnews right away.
        rvnews = v.findViewById(R.id.lv);
        pbtunisienumerique=v.findViewById(R.id.pb);
        shimmerFrameLayout=v.findViewById(R.id.shimmer_view_container);
        indexdeb=0;
        loadNews();
    }
    /**
     * Stores ctx and position. ctx is overwritten in onCreateView.
     */
    public TunisieNumeriqueFragment(Context ctx,int position) {
        this.ctx = ctx;
        this.position=position;
    }
    /**
     * The framework needs a no-argument constructor when it recreates the fragment.
     */
    public TunisieNumeriqueFragment() {

    }
}
