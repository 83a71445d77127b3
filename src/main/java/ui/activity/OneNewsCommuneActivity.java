/*
 * Shows one article whose page URL arrives in the "url" extra. A background task fetches the page
 * with jsoup and picks out title, text, date and image path. If all four are found it builds a
 * NewsCommune, which onPostExecute puts into the views, loading the image from the image path
 * appended to a fixed site origin. A progress dialog covers the fetch and is closed in either
 * outcome.
 */
package ui.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrito.R;
import com.squareup.picasso.Picasso;

import metier.AdMob;
import metier.NewsCommune;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class OneNewsCommuneActivity extends AppCompatActivity {

    private Document doc;
    private NewsCommune nc;
    private ProgressDialog pd;
    private Bundle b;
    private TextView tvtitrecommune, tvcontent, tvdate;
    private ImageView ivarticle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_news_commune);
        tvtitrecommune = findViewById(R.id.tvtitrecommune);
        tvcontent = findViewById(R.id.tvcontent);
        tvdate = findViewById(R.id.tvdatearticlecommune);
        ivarticle = findViewById(R.id.ivarticlecommune);
        AdMob.initAds(this);
        b = new Bundle();
        b = getIntent().getExtras();
        // Precondition: the intent has extras with a "url" string; without extras, getString on a
        // null bundle throws.
        new OneArticle().execute(b.getString("url"));
    }

    private class OneArticle extends AsyncTask<String, Void, Void> {
        private Elements links;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(OneNewsCommuneActivity.this);
            pd.setMessage("Chargement de l'article");
            pd.show();

        }

        //setting data to views
        protected void onPostExecute(Void result) {
            // nc stays null when loading or parsing the article failed
            if (nc != null) {
                tvtitrecommune.setText(nc.getTitle());
                tvcontent.setText(nc.getContent());
                tvdate.setText(nc.getDate());
                // The scraped src is used as a path on the site, so it is appended to the fixed
                // origin; an empty src leaves just the origin.
                String u = "http://www.commune-monastir.gov.tn" + nc.geturl();
                Picasso.get().load(u).fit().into(ivarticle);
            }

            // Dismissed on success and on failure alike, so the dialog never stays on screen after
            // the task ends.
            pd.dismiss();

        }

        //parsing article content
        @Override
        protected Void doInBackground(String... params) {

            Connection connection = Jsoup.connect(params[0]);
            connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            try {
                doc = null;
                doc = connection.get();
                // The two-word class matches only elements whose whole class attribute equals it,
                // ignoring case. get(0) throws when nothing matches, ending the parse before nc is
                // built. text() joins the text of all matching boxes with spaces.
                String title = doc.getElementsByClass("inner-banner text-center").get(0).getElementsByClass("box").text();
                String content = doc.getElementsByClass("lower-content").get(0).getElementsByClass("text").text();
                String date = doc.getElementsByClass("date").get(0).text();
                // Elements.attr returns the src of the first matching img that has one, or "" when
                // none does.
                String u = doc.getElementsByClass("img-holder").get(0).getElementsByTag("img").attr("src");
                // Built only after all four lookups have succeeded; any earlier exception jumps
                // straight to the catch.
                nc = new NewsCommune(title,
                        content,
                        u,
                        date);

            } catch (Exception e) {
            }

            return null;
        }
    }
}
