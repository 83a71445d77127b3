/*
 * Shows one job offer scraped from a web page. onCreate reads a page URL, a source key and a date
 * from the launching intent, then starts a background task. The task downloads the page with Jsoup
 * and picks a title and body out of it according to the source key. It stores them in a Work
 * object, which the UI-thread callback renders into a title view, a date view and a WebView. A
 * progress dialog covers the fetch, and a failure while rendering ends the activity with a toast.
 */
package ui.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrito.R;

import java.util.Locale;

import metier.Work;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class WorkOneActivity extends AppCompatActivity {

    private TextView tvtitre, tvdate;
    private WebView wvoffre;
    private String url, source, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_one);

        tvtitre = findViewById(R.id.tvtitlework);
        tvdate = findViewById(R.id.tvdatework);
        wvoffre = findViewById(R.id.wvoffre);
        // Scripts stay off, and a plain WebViewClient keeps link taps loading inside this WebView
        // instead of handing them to another app.
        wvoffre.getSettings().setJavaScriptEnabled(false);
        wvoffre.setWebViewClient(new WebViewClient());
        Bundle b = getIntent().getExtras();

        // Requires the intent to carry extras. date is kept in a field because the background task
        // reads it when it builds the Work.
        url = b.getString("url");
        source = b.getString("source");
        date = b.getString("date");

        // Task parameters go in this order: strings[0] is the URL to fetch and strings[1] selects
        // the parsing branch.
        new WorkOneActivity.OneWork().execute(url, source);

    }

    private class OneWork extends AsyncTask<String, Void, Void> {

        String Source, urlwork;
        Document doc;
        Work w;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(WorkOneActivity.this);
            // The dialog is not cancelable, so it stays up until the finally block in
            // onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setTitle("Offre d'emploi ...");
            pd.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // If the fetch failed or the source key matched no case, w is still null. The first
            // getter then throws, which lands in the catch: a toast, then finish.
            try {
                tvtitre.setText(w.getTitre() + "");

                wvoffre.getSettings().setDefaultTextEncodingName("utf-8");
                // The scraped fragment is wrapped in a minimal page with justified, large, widely
                // spaced text before it is loaded.
                String html = String.format(Locale.FRENCH, "<html><body style='text-align:justify; font-size:large;line-height:2.2 '>%s</body></html>", w.getContenu());
                wvoffre.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                tvdate.setText(w.getDate() + "");
            } catch (Exception e) {
                Toast.makeText(WorkOneActivity.this, "Erreur lors de chargement de la page", Toast.LENGTH_LONG).show();
                finish();
            } finally {
                pd.dismiss();
            }

        }

        @Override
        protected Void doInBackground(String... strings) {
            Connection connection = Jsoup.connect(strings[0]);
            // Sends a desktop browser User-Agent, so the request identifies itself as that
            // browser.
            connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 " +
                    "(KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            doc = null;

            try {
                doc = connection.get();
                // Each case takes the first element matching a class string, and get(0) throws
                // when none exists. The empty catch then swallows that, leaving w null. Two
                // branches store an empty title, and one stores text() instead of outerHtml(), so
                // its body reaches the WebView without markup.
                switch (strings[1]) {
                    case "tunisietravail":
                        w = new Work(doc.getElementsByClass("PostHead").get(0).getElementsByTag("h1").text(), doc.getElementsByClass("PostContent").get(0).outerHtml(), "", "", date, "");
                        break;
                    case "tanitjob":
                        w = new Work("", doc.getElementsByClass("detail-offre  notfeatured").get(0).outerHtml(), "", "", date, "");
                        break;
                    case "keejob":
                        w = new Work("", doc.getElementsByClass("span9 row-fluid").get(0).text(), "", "", date, "");
                        break;
                    case "EmploiNat":
                        w = new Work(doc.getElementsByClass("title").get(0).text(), doc.getElementsByClass("advertise_compact").get(0).outerHtml(), "", "", date, "");

                        break;


                }
            } catch (Exception e) {
            }

            return null;
        }
    }

}
