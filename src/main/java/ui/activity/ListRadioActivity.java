/*
 * Shows a two-column grid of radio stations, each pairing a logo image, a display name and a
 * stream address. The grid is filled from a fixed list built in onCreate and handed to
 * RadioChannelAdapter. A background task can also scrape station listing pages with Jsoup and
 * append each station it finds to the same list. That list is only changed on the UI thread, and
 * the adapter is rebuilt once scraping ends. A button opens an app store page through the system's
 * view intent.
 */
package ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import metier.RadioChannel;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.adapter.RadioChannelAdapter;

public class ListRadioActivity extends AppCompatActivity {


    private Button btnRadio;
    private RecyclerView rvRadio;
    private RadioChannelAdapter channelAdapter;
    /**
     * Backing list shared by the adapter and the scraping task; the task appends here and then
     * wraps the whole list in a fresh adapter.
     */
    private List<RadioChannel> lstChannel;
    /**
     * First listing page the scraping task reads; it reads this page and the one after it.
     */
    private int indexPage;
    private ProgressBar pbloading;
    /**
     * Listing root; page 0 is fetched as is, and later pages add a query string to it.
     */
    private String baseUrl="https://onlineradiobox.com/tn/";

    /**
     * Looks up the views, gives the list a two-column grid and keeps the screen awake; must run
     * after setContentView, or findViewById returns null.
     */
    private void initGraphical() {
        rvRadio = findViewById(R.id.rvRadio);
        pbloading = findViewById(R.id.pbloading);
        btnRadio = findViewById(R.id.btnRadio);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ListRadioActivity.this, 2);
        rvRadio.setLayoutManager(new GridLayoutManager(ListRadioActivity.this, 2));
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(rvRadio.getContext(),gridLayoutManager.getOrientation());
        // The flag holds only while this window is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_radio);
        // Must follow setContentView, since initGraphical looks up views in this layout.
        initGraphical();
        indexPage = 0;
        lstChannel=new ArrayList<>();


        // Each entry is (logo image URL, display name, stream URL), the same argument order the
        // scraping task uses; the 28 entries appear in the grid in insertion order.
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/3/27723.v3.png", "Diwan FM", "https://stream6.tanitweb.com/diwanfm"));
        lstChannel.add(new RadioChannel("https://www.tunisie-radio.com/sites/default/files/styles/medium_2/public/radio/zitouna-fm.jpg?itok=loxO-ac7", "Zitouna FM إذاعة الزيتونة", "https://zitounafm.toutech.net/zitounalive"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/0/26920.v5.png", "Mosaique FM", "https://radio.mosaiquefm.net/mosalive"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/0/27220.v6.png", "IFM", "https://live.ifm.tn/radio/8000/ifmlive"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/6/27236.v3.png", "Shems FM", "https://stream6.tanitweb.com/shems"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/1/26871.v8.png", "Radio Jawhara FM", "https://streaming2.toutech.net/jawharafm"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/0/27650.v4.png", "KnOOz FM", "http://streaming.knoozfm.net:8000/knoozfm"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/5/27665.v2.png", "Radio Med Tunisie", "https://stream6.tanitweb.com/radiomed"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/0/27280.v5.png", "Express FM", "https://expressfm.ice.infomaniak.ch/expressfm-64.mp3"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/2/27662.v3.png", "Ulysse FM", "http://188.165.125.102:2002/live"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/9/27279.v8.png", "Cap FM", "http://stream8.tanitweb.com/capfm"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/6/27226.v4.png", "Sabra FM", "http://stream6.tanitweb.com/sabrafm"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/7/89887.v6.png", "Hits 1 Tunisie", "https://radio12.pro-fhi.net/listen-whmnrlow-stream1.mp3"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/0/44180.v3.png", "Radio Sfax - إذاعة صفاقس", "http://rtstream.tanitweb.com/sfax"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/3/73743.v7.png", "Radio Nationale Tunisienne", "http://188.165.181.186:1935/radiotn/nationale_video/playlist.m3u8"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/6/27266.v9.png", "Babnet Tunisia", "https://www.babnet.net/http/index.php"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/3/44253.v4.png", "Radio Tataouine - إذاعة تطاوين", "http://rtstream.tanitweb.com/tataouine"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/8/44258.v3.png", "Radio Monastir - إذاعة المنستير", "http://rtstream.tanitweb.com/monastir"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/0/44260.v3.png", "Radio Jeunes Tunisie - إذاعة الشّباب", "http://rtstream.tanitweb.com/jeunes"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/1/44261.v3.png", "Radio Tunis Chaîne Internationale - إذاعة تونس الدولية", "http://rtstream.tanitweb.com/rtci"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/9/44259.v3.png", "Radio Tunisie Culture - إذاعة تونس الثقافية", "http://rtstream.tanitweb.com/culturelle"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/5/44255.v2.png", "Radio Gafsa FM - الصفحة الرسمية لإذاعة قفصة", "http://rtstream.tanitweb.com/gafsa"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/6/44256.v8.png", "Radio kef fm", "http://rtstream.tanitweb.com/kef"));
        lstChannel.add(new RadioChannel("https://www.tunisie-radio.com/sites/default/files/styles/medium_2/public/radio/radio-quran-dh-lqran.jpg?itok=JwUXAx7u", "Radio Quran - إذاعة القرآن", "http://5.135.194.225:8000/live"));
        lstChannel.add(new RadioChannel("https://www.tunisie-radio.com/sites/default/files/styles/medium_2/public/radio/mfm-tunisie.png?itok=bG2Mh5IM", "MFM Tunisie", "https://mfmtunisie.toutech.net/mfmlive"));
        lstChannel.add(new RadioChannel("https://www.tunisie-radio.com/sites/default/files/styles/medium_2/public/radio/oxygene-fm.jpg?itok=sF1-21TQ", "Oxygene FM Bizerte", "http://radiooxygenefm.ice.infomaniak.ch/radiooxygenefm-64.mp3"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/4/44324.v3.png", "Radio Nejma FM", "http://188.166.109.186:8000/stream"));
        lstChannel.add(new RadioChannel("http://cdn.onlineradiobox.com/img/l/7/27717.v2.png", "Karama FM", "http://serveur.wanastream.com:64900/;"));



        // The adapter is built after the list is filled, so the first layout already shows all
        // fixed stations.
        channelAdapter = new RadioChannelAdapter(this, lstChannel);
        rvRadio.setAdapter(channelAdapter);


        // The store address goes out as ACTION_VIEW, so whichever installed app handles that URI
        // opens it; startActivity throws ActivityNotFoundException if none does.
        btnRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.basicradioworld"));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Scrapes two listing pages off the UI thread; every station found goes through
     * publishProgress, so the list is appended on the UI thread, never from the worker.
     */
    private class LoadRadioFromInternet extends AsyncTask<Void, RadioChannel, Void> {

        /**
         * Size of the list before scraping, used to scroll back to where the old entries ended.
         */
        int lastPos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured before any progress update runs, e.g. 28 when only the fixed list is
            // present.
            lastPos=lstChannel.size();
            pbloading.setIndeterminate(true);
            pbloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new adapter over the grown list redraws the whole grid, appended stations
            // included.
            channelAdapter = new RadioChannelAdapter(ListRadioActivity.this, lstChannel);
            rvRadio.setAdapter(channelAdapter);
            // Scrolls to the last pre-existing entry; with lastPos 28 that is position 27, so the
            // new stations start just below it.
            rvRadio.scrollToPosition(lastPos-1);
            pbloading.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onProgressUpdate(RadioChannel... values) {
            super.onProgressUpdate(values);
            // Only the first value is read because each publishProgress call passes exactly one
            // channel.
            lstChannel.add(values[0]);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Starts at the root so page 0 needs no query string.
            String urlToExecute=baseUrl;
            // scrape two pages starting at indexPage
            for(int i=indexPage;i<indexPage+2;i++) {

                // With indexPage 0 the loop fetches the root first, then the root plus
                // "?cs=fi.nova&p=1".
                if (i != 0) {
                    urlToExecute = baseUrl + "?cs=fi.nova&p=" + i;
                }

                // Each page has its own try block, so a failure on the first page still lets the
                // second be tried; any error is dropped and that page adds nothing.
                try {


                    Connection connection = Jsoup.connect(urlToExecute);
                    connection.header("USER_AGENT", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                    Document doc = connection.get();

                    // Each element with class stations__station is one station card; its three
                    // fields are read from children by class.
                    Elements info = doc.getElementsByClass("stations__station");
                    if (info.size() > 0) {

                        for (Element e : info) {

                            // attr on an Elements set reads the first matching element that has
                            // the attribute, and a missing child gives an empty value rather than
                            // an exception.
                            String stream = e.getElementsByClass("b-play station_play").attr("stream");
                            String title = e.getElementsByClass("stations__station__title").text();
                            String img = "https:" + e.getElementsByClass("station__title__logo").attr("src");
                            publishProgress(new RadioChannel(img, title, stream));
                        }
                    }
                }
                catch (Exception e ){}
            }


            // The result is unused; all data has already been delivered through progress updates.
            return null;
        }

    }
}
