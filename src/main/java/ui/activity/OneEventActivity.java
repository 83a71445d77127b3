/*
 * Shows one event, taking its data from one of two sources chosen by the "url" extra. An empty URL
 * means the title, description, date, address and image URL all come from intent extras and fill
 * the text views at once. Any other URL is scraped in a background task: the description's HTML
 * goes into a WebView and the banner into the image view, while title, date and address are still
 * read from the extras. The progress bar is shown only while that fetch runs.
 */
package ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrito.R;
import com.squareup.picasso.Picasso;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class OneEventActivity extends AppCompatActivity {

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes writes from the
     * background step visible to onPostExecute.
     */
    public String eventdesc = "", dateEvent = "", urlbanner;
    private Document doc;
    private TextView tvDesc, tvPlaceEvent, tvDateEvent, tvTitle;
    private ImageView ivevent;
    private ProgressBar pb;
    private WebView wbEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_event);
        ivevent = findViewById(R.id.iveventdetail);
        tvTitle = findViewById(R.id.tveventitle);
        tvDesc = findViewById(R.id.tveventdesc);
        tvPlaceEvent = findViewById(R.id.tvplaceevent);
        tvDateEvent = findViewById(R.id.tvdateevent);
        wbEvent = findViewById(R.id.wbEvent);
        pb = findViewById(R.id.pbevent);

        // compareTo("") == 0 holds only for the empty string. The extras must contain "url", since
        // a missing value is null and compareTo then throws.
        if (getIntent().getExtras().getString("url").compareTo("") == 0) {
            // This branch fills tvDesc with plain text; the scraped branch below uses the WebView
            // for the description instead.
            tvTitle.setText("Titre :" + getIntent().getExtras().getString("titre"));
            tvDesc.setText("" + getIntent().getExtras().getString("desc"));
            tvDateEvent.setText("Date :" + getIntent().getExtras().getString("date"));
            tvPlaceEvent.setText("Lieu " + getIntent().getExtras().getString("adresse"));
            Picasso.get().load(getIntent().getExtras().getString("urlimage")).into(ivevent);

            // No fetch runs on this path, so the bar is hidden immediately.
            pb.setVisibility(View.INVISIBLE);
        } else {
            new OneEvent().execute(getIntent().getExtras().getString("url"));


        }

    }// end of oncreate

    private class OneEvent extends AsyncTask<String, Void, Void> {
        private Elements links;

        @Override
        protected void onPreExecute() {
            pb.setVisibility(View.VISIBLE);
        }

        //setting data to views
        protected void onPostExecute(Void result) {
            tvTitle.setText("" + getIntent().getExtras().getString("titre"));
            tvDateEvent.setText("" + getIntent().getExtras().getString("date"));
            tvPlaceEvent.setText("" + getIntent().getExtras().getString("adresse"));
            // eventdesc remains "" when scraping failed, leaving the WebView blank.
            wbEvent.loadDataWithBaseURL(null, eventdesc, "text/html", "UTF-8", null);
            // urlbanner stays null if no banner was found, and then no banner image is shown.
            Picasso.get().load(urlbanner).fit().into(ivevent);
            pb.setVisibility(View.INVISIBLE);

        }

        //parsing event page
        @Override
        protected Void doInBackground(String... params) {

            Connection connection = Jsoup.connect(params[0]);
            connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            try {
                doc = null;
                doc = connection.get();
                // html() concatenates the inner HTML of every element carrying that class.
                eventdesc = doc.getElementsByClass("event-description-html").html();
                // jsoup matches this multi-word class only when the whole class attribute equals
                // it, ignoring case. get(0) throws if nothing matches; the exception is swallowed,
                // urlbanner stays null, and eventdesc keeps whatever was already read.
                urlbanner = doc.getElementsByClass("event-banner-image hidden-phone lazy").get(0).attr("src");

            } catch (Exception e) {

            }


            return null;
        }
    }
}
