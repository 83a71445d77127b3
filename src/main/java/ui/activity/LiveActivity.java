/*
 * Plays a live channel inside a video web view. The page address arrives as the "urlChannel"
 * extra, and a substring of it picks one of four scraping tasks. The chosen task fetches the page
 * with Jsoup in the background and pulls out the player source. Each task writes the shared
 * urlVideo field on its worker thread and reads it back in onPostExecute on the UI thread, where
 * it is loaded into the web view. The window is fullscreen, untitled and kept awake, and leaving
 * with back starts an interstitial ad load.
 */
package ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.norrito.R;
import com.rw.videowebview.VideoWebview;

import metier.AdMob;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LiveActivity extends AppCompatActivity {

    VideoWebview videoWebview;
    /**
     * Set by whichever task runs; if scraping fails or finds nothing, it keeps its earlier value,
     * and that value is what gets loaded.
     */
    private String urlVideo="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the call
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_live);
        //WebView
        videoWebview= findViewById(R.id.webview);
        // Gives the web view the action bar and root view it switches between for fullscreen
        // video.
        videoWebview.setFullScreenView(getSupportActionBar(), findViewById(R.id.activity_main));

        // Checks run in order and the first substring hit wins; an address matching none starts no
        // task and leaves the web view empty. The extra must be present, since contains on a null
        // result throws NullPointerException.
        if(getIntent().getStringExtra("urlChannel").contains("wwitv")){
            TunisianLive tunisianLive= new TunisianLive();
            tunisianLive.execute(getIntent().getStringExtra("urlChannel"));
        }
        else if (getIntent().getStringExtra("urlChannel").contains("nessma")){
            NesmaLive nesmaLive= new NesmaLive();
            nesmaLive.execute(getIntent().getStringExtra("urlChannel"));
        }
        else if (getIntent().getStringExtra("urlChannel").contains("algeria")){
            OtherLive otherLive= new OtherLive();
            otherLive.execute(getIntent().getStringExtra("urlChannel"));
        }else if (getIntent().getStringExtra("urlChannel").contains("elhiwarettounsi")){
            HiwarLive hiwarLive= new HiwarLive();
            hiwarLive.execute(getIntent().getStringExtra("urlChannel"));
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ad loading starts with this activity as context just as it closes.
        AdMob.loadInter(LiveActivity.this);
        finish();
    }

    /**
     * Handles addresses containing "algeria": takes the src of the first iframe inside the first
     * inner-tab-content element.
     */
    private class OtherLive extends AsyncTask<String,Void,Void> {
        private Document doc;


        @Override
        protected Void doInBackground(String... strings) {
            // Clears the document so a failed fetch leaves no earlier page behind.
            doc=null;
            try {
                Connection connection= Jsoup.connect(strings[0]);
                connection.header("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc=connection.get();
                Elements divVideo=doc.getElementsByClass("inner-tab-content");
                if(divVideo.size()>0){
                    urlVideo=divVideo.get(0).getElementsByTag("iframe").attr("src");
                }
            } catch (Throwable e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after doInBackground, so the WebView is only touched there.
            videoWebview.getWebView().loadUrl(urlVideo);

        }
    }
    private class NesmaLive extends AsyncTask<String, Void, Void> {

        private Document doc= null;

        @Override
        protected Void doInBackground(String... strings) {
            doc=null;
            try {
                Connection connection= Jsoup.connect(strings[0]);
                connection.header("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc=connection.get();
                Elements divVideo=doc.getElementsByClass("video-container");
                if(divVideo.size()>0){
                    urlVideo="https:"+divVideo.get(0).getElementsByTag("iframe").attr("src");
                }
            } catch (Throwable e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            videoWebview.getWebView().loadUrl(urlVideo);

        }
    }
    /**
     * Handles addresses containing "elhiwarettounsi": copies the inner HTML of the element with id
     * player, which is markup rather than a URL, hence the different loading in onPostExecute.
     */
    private class HiwarLive extends AsyncTask<String, Void, Void> {

        private Document doc = null;
        @Override
        protected Void doInBackground(String... strings) {
            doc=null;
            try {
                Connection connection= Jsoup.connect(strings[0]);
                connection.header("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc=connection.get();
                Element divVideoJava=doc.getElementById("player");
                if(divVideoJava!=null){
                urlVideo=divVideoJava.html();
                // Writes the scraped markup to the warning log under the tag devtag.
                Log.w("devtag",urlVideo);
                }
            } catch (Throwable e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // urlVideo holds the player's HTML here, shown as a page of the channel's site.
            videoWebview.getWebView().loadDataWithBaseURL(getIntent().getStringExtra("urlChannel"), urlVideo, "text/html", "UTF-8", null);
        }
    }
    /**
     * Handles addresses containing "wwitv": reads src from the first embed-responsive-item element
     * that carries one and loads it directly.
     */
    private class TunisianLive extends AsyncTask<String, Void, Void> {

        private Document doc = null;
        @Override
        protected Void doInBackground(String... strings) {
            doc=null;
            try {
                Connection connection= Jsoup.connect(strings[0]);
                connection.header("User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc=connection.get();
                Elements divVideo=doc.getElementsByClass("embed-responsive-item");
                if(divVideo.size()>0){
                    urlVideo=divVideo.attr("src");
                }
            } catch (Throwable e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            videoWebview.getWebView().loadUrl(urlVideo);

        }
    }
}
