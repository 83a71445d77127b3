/*
 * Shows a scrollable list of articles scraped from a news site's search page, with native ads
 * placed among them after loading. onViewCreated finds the views and calls loadNews. loadNews
 * builds a fresh list and adapter, then runs the Title task, or shows a retry/quit dialog when
 * Network reports no connection. Title downloads the page with Jsoup on a worker thread and
 * publishes one Article per teaser, which onProgressUpdate appends on the UI thread. onPostExecute
 * starts ad loading and hides the indicators. When the loader finishes, insertAdsInMenuItems
 * inserts the collected ads into the same list the adapter displays.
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

        public class TuressArFragment extends Fragment {
            private View v;
            private String url;
            private int position;
            private NewsAdapter caarticle;
            private RecyclerView rvnews;
            /**
             * Holds both Article and NativeAd objects. The adapter shares this instance, so
             * changes show after notifyDataSetChanged.
             */
            public List<Object> articleList;
            Context ctx;
            /**
             * Ads from each loader callback are kept here until they are inserted.
             */
            private List<NativeAd> mNativeAds = new ArrayList();
            private ProgressBar pbturessar;
            private ShimmerFrameLayout shimmerFrameLayout;
            private AdLoader adLoader;
            /**
             * Position of the first inserted ad; onViewCreated sets it to 0.
             */
            int indexdeb;

            /**
             * Returns true when any network reports CONNECTED, and false when the service is
             * unavailable or none is connected. It calls getContext(), so the fragment must be
             * attached.
             */
            public boolean isNetworkAvailable() {
                ConnectivityManager conMgr = (ConnectivityManager) getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (conMgr == null)
                    return false;
                NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
                if (netInfo != null && netInfo.length > 0) {
                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                            return true;
                    }
                }
                return false;
            }
            private void insertAdsInMenuItems(int indexdeb){
                if(mNativeAds.size()<=0){
                    return;
                }


                // The spacing is fixed before any insertion. For example, 7 articles and 2 ads
                // give 7/2+1 = 4, so ads land at 0 and then 4, after the list has grown to 8. The
                // size check above keeps the divisor from being zero.
                int offset=(articleList.size()/mNativeAds.size())+1;
                int index =indexdeb;

                for(NativeAd ad: mNativeAds){
                    // An index equal to the size appends. A larger index skips the ad without
                    // advancing, so every remaining ad is skipped as well.
                    if (index<=articleList.size()){
                        articleList.add(index,ad);
                        caarticle.notifyDataSetChanged();
                        index=index+offset;
                    }
                }

            }

            private void loadNativeAds(){
                // The ad unit ID comes from the AdMob helper for this context.
                AdLoader.Builder builder = new AdLoader.Builder(ctx, AdMob.getNativeAdUnitId(ctx));
                adLoader = builder.forNativeAd(
                        new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                mNativeAds.add(nativeAd);
                                // Ads are inserted only once the loader reports it is done, so the
                                // offset reflects every ad received.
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



                // This is reached only from onPostExecute, after the articles have been published.
                adLoader.loadAd(new AdRequest.Builder().build());
            }





            public void loadNews(){
                // Each call, including a retry from the dialog, starts with an empty list and a
                // new adapter.
                articleList  = new ArrayList<Object>();
                caarticle= new NewsAdapter(ctx,  articleList);
                rvnews.setAdapter(caarticle);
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

            /*------------------Turess.com------*/
            private class Title extends AsyncTask<Void, Article, Void> {
                private Elements links = null;
                private Document doc = null;
                @Override
                protected void onPreExecute() {
                    // Only the progress bar is set here. onPostExecute still stops the shimmer and
                    // hides it.
                    pbturessar.setIndeterminate(true);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    //Connect to the website
                    turess("https://www.turess.com/search/%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1",false);
                    return null;
                }
                @Override
                protected void onProgressUpdate(Article... values) {
                    // Each publishProgress call carries a single Article.
                    articleList.add(values[0]);
                    caarticle.notifyDataSetChanged();
                }
                @Override
                protected void onPostExecute(Void nothing) {
                    // This runs even after a caught IOException, so ads still load and the
                    // indicators hide over whatever was published.
                    loadNativeAds();
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);

                    pbturessar.setVisibility(View.INVISIBLE);
                }

                /*-------------------------Scraping---------------------*/
                private void turess(String url, boolean ok) {
                    try {
                        //Get the HTML Document of the Site
                        Connection connection = Jsoup.connect(url);
                        connection.header("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                        doc = connection.get();
                        //Getting the required div object

                        links = doc.getElementsByClass("teasercontainer");

                        String titre,articleUrl,img;
                        for(Element link: links){
                            // Elements.text joins the text of every teasertitle element in the
                            // teaser with spaces.
                            titre= link.getElementsByClass("teasertitle").text();
                            // The href is joined to the site's origin. If no teasertitle has an
                            // href, attr returns an empty string and the URL is the origin alone.
                            articleUrl="https://www.turess.com"+link.getElementsByClass("teasertitle").attr("href");
                            // Takes src from the first teaserimage element that has one, or an
                            // empty string if none does.
                            img=link.getElementsByClass("teaserimage").attr("src"); //Defining the required values
                            // This uses the four-argument Article constructor, with the URL first
                            // and the title third.
                            publishProgress(new Article(articleUrl,img,titre,"turess"));
                        }

                    } catch (IOException e) {
                    }
                }
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                v = inflater.inflate(R.layout.fragment_news, container, false);
                // ctx is taken from the attached fragment here, whichever constructor was used.
                ctx=getContext();
                return v;
            }

            @Override
            public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                // The views must be found before loadNews, which sets the adapter on rvnews
                // straight away.
                rvnews = v.findViewById(R.id.lv);
                pbturessar=v.findViewById(R.id.pb);
                shimmerFrameLayout=v.findViewById(R.id.shimmer_view_container);
                indexdeb=0;
                loadNews();
            }
            /**
             * Used when the framework recreates the fragment; ctx is set in onCreateView.
             */
            public TuressArFragment() {
            }
            /**
             * Ignores its argument; ctx is filled in by onCreateView.
             */
            public TuressArFragment(Context ctx) {
            }
            /**
             * Stores ctx, url and position. ctx is replaced in onCreateView.
             */
            public TuressArFragment(Context ctx,String url,Integer position) {
                this.ctx=ctx;
                this.url = url;
                this.position=position;
            }
        }
