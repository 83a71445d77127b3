/*
 * Loads one article page in the background and shows it. An AsyncTask fetches the URL passed in
 * the intent with Jsoup, picks texts and an image URL out of it with selectors chosen by the
 * source key, and stores the result in the shared article field. Its onPostExecute then fills the
 * text views, the WebView and the ImageView, or shows an error and closes the activity. The share
 * button reads the same field, copies a text to the clipboard and fires send intents at specific
 * installed packages.
 */
package ui.activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import metier.AdMob;
import metier.Article;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class AoneArticle extends AppCompatActivity {
    String source;
    private TextView TvTitre, TvDate;
    Document doc;
    /**
     * Written by doInBackground on a worker thread and read afterwards by onPostExecute and the
     * share click; it stays null if every parse step failed.
     */
    Article article;
    private WebView wvContent;
    private ImageView ivShare, ivArticle;
    /**
     * Built anew by shareFacebook before each shareText call, which reads it.
     */
    private Intent sharingIntent;
    String Url_Article;
    private ProgressDialog pd;

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so the catch turns that
     * into false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {

        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void shareText(String url) {
        sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(sharingIntent);
    }

    public Void copyClipBoard() {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip joins a fixed prefix, the title, the article URL, a fixed line and a store
        // link, separated by newlines.
        ClipData clip = ClipData.newPlainText("text", "عااااااجل  " + article.getTitre()

                + " \n" + Url_Article + " \n" + "***** حمل تطبيقتنا الجديدة من الرابط التالي  ***** \n" + "https://play.google.com/store/apps/details?id=com.e.protailtunisie&hl=fr");
        clipboard.setPrimaryClip(clip);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // The outer test accepts any of four packages, but only the first two get an intent. With
        // just the third or fourth installed, nothing starts and no toast appears.
        if (isPackageInstalled(this, "com.facebook.katana")|| isPackageInstalled(this, "com.facebook.lite")|| isPackageInstalled(this, "com.facebook.mlite")|| isPackageInstalled(this, "com.facebook.orca")) {
         if (isPackageInstalled(this, "com.facebook.katana")){

            shareIntent.setPackage("com.facebook.katana");
           startActivity(shareIntent);
         }
            // This is not an else branch, so with both of the first two packages installed the
            // intent is started twice, once per package.
            if (isPackageInstalled(this, "com.facebook.lite")){
                shareIntent.setPackage("com.facebook.lite");
                startActivity(shareIntent);
            }
        } else {
            Toast.makeText(this, "Facebook n'est pas installé sur votre téléphone", Toast.LENGTH_LONG).show();
        }
        return null;

    }

    /**
     * copyClipBoard runs first and launches its own intent. Then a text/plain intent carrying Url
     * is aimed at the same packages by the same rules.
     */
    private void shareFacebook(String desc, String Url) {
        copyClipBoard();

        // Must be created before shareText runs, because shareText reads this field rather than
        // taking the intent as a parameter.
        sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        if (isPackageInstalled(this, "com.facebook.katana")|| isPackageInstalled(this, "com.facebook.lite")|| isPackageInstalled(this, "com.facebook.mlite")|| isPackageInstalled(this, "com.facebook.orca")) {
            if (isPackageInstalled(this, "com.facebook.katana")){

                sharingIntent.setPackage("com.facebook.katana");
                shareText(Url);
            }
            if (isPackageInstalled(this, "com.facebook.lite")){
                sharingIntent.setPackage("com.facebook.lite");
                shareText(Url);
            }
        } else {
            Toast.makeText(this, "Facebook n'est pas installé sur votre téléphone", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Must run after setContentView, or the lookups find no views.
     */
    private void init() {
        TvTitre = findViewById(R.id.tvtitrecommune);
        wvContent = findViewById(R.id.wvContent);
        TvDate = findViewById(R.id.tvdate);
        ivShare = findViewById(R.id.ivShare);
        ivArticle = findViewById(R.id.ivArticle);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aone_article);
        init();
        // The starting intent must carry the url and source extras; the url is kept because
        // copyClipBoard puts it in the clip later.
        Bundle bnd = getIntent().getExtras();
        Url_Article = bnd.getString("url");
        source = bnd.getString("source");
        // The URL becomes Strings[0] and the source key Strings[1] in doInBackground; article is
        // not available until onPostExecute runs.
        new OneArticle().execute(Url_Article, source);

        AdMob adMob=new AdMob();
        adMob.initNativeAdd(AoneArticle.this,findViewById(R.id.native_container));

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares a fixed store link, not the article URL, as the intent text.
                shareFacebook(article.getDesc(), "https://play.google.com/store/apps/details?id=com.e.protailtunisie");
            }
        });
    }

    /**
     * AsyncTask runs onPreExecute on the UI thread, doInBackground on a worker and then
     * onPostExecute on the UI thread. So the dialog opens before fetching and closes after the
     * views are filled. content and index are used by only one source case.
     */
    private class OneArticle extends AsyncTask<String, Void, Void> {
        String content;
        Integer index;

        protected void onPreExecute() {
            pd = new ProgressDialog(AoneArticle.this);
            // Not cancelable, so the user waits until onPostExecute dismisses it on either path.
            pd.setCancelable(false);
            pd.setTitle("Chargement de l'article");
            pd.show();

        }

        /**
         * If article is still null, the first dereference throws, and the catch shows the error,
         * dismisses the dialog and finishes the activity.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                TvTitre.setText("" + article.getTitre());
                String mimeType = "text/html";
                String encoding = "UTF-8";
                String styleSize = "text-align:justify; font-size:large;line-height:2.2 ";
                String html_data = "<html><body style='" + styleSize + "'>%s</body></html>";
                // The body text fills the %s of a styled HTML template; only the template is
                // parsed as a format, so a % sign in the body is copied as is.
                String myHtmlString = String.format(Locale.FRENCH, html_data, article.getDesc());
                wvContent.loadDataWithBaseURL("", myHtmlString, mimeType, encoding, "");

                TvDate.setText("" + article.getDate());
                // An empty image URL loads the bundled drawable instead; the cases that pass an
                // empty last argument always take this branch.
                if (!(article.getUrlImage().length() > 0)) {
                    Picasso.get().load(R.drawable.megaphone).into(ivArticle);
                } else {
                    Picasso.get().load(article.getUrlImage()).into(ivArticle);
                }
                pd.dismiss();
            } catch (Exception e) {
                Snackbar.make(findViewById(R.id.oneNewsLayout), "Erreur innatendue,essayer ultérieurement ", Snackbar.LENGTH_LONG).show();
                pd.dismiss();
                finish();

            }

        }

        /**
         * Every case fetches the page with con.get() and builds an Article from selected element
         * texts and an image URL, with the third and fifth arguments left empty. Each case
         * swallows its own exception, such as a network error, get(0) on no matches or first()
         * returning null, and leaves article as it was.
         */
        @Override
        protected Void doInBackground(String... Strings) {

            Connection con = Jsoup.connect(Strings[0]);
            con.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            doc = null;
            try {
                // Trimming lets a key with surrounding spaces still match; a null key throws here
                // and lands in the outer catch.
                switch (Strings[1].trim()) {
                    case "jawhra":
                        try {
                            doc = con.get();
                            // The image src is taken as a path and prefixed with a fixed site
                            // origin.
                            article = new Article(doc.getElementsByClass("titr_page").text(), doc.getElementsByClass("article_text").text(), "", doc.getElementsByClass("dat_ev").first().text(), "", "https://www.jawharafm.net" + doc.getElementsByClass("img_dtlact").get(0).getElementsByTag("img").attr("src"));

                        } catch (Exception e) {
                        }

                        break;
                    case "ifm":
                        try {
                            doc = con.get();
                            // attr on the Elements of every img tag returns the src of the first
                            // img that has one.
                            article = new Article(doc.getElementsByClass("blog-single-head margin-top-25").get(0).getElementsByTag("h2").text(), doc.getElementsByClass("blog-excerpt").text(), "", doc.getElementsByClass("date").first().text(), "", doc.getElementsByTag("img").attr("src"));

                        } catch (Exception e) {

                        }

                        break;
                    case "mozaique":
                        try {
                            doc = con.get();
                            article = new Article(doc.getElementsByTag("h1").get(0).text(), doc.getElementsByClass("desc").get(0).text(), "", doc.getElementsByClass("dateTime").get(0).text(), "", "");

                        } catch (Exception e) {
                        }

                        break;
                    case "turess":
                        try {
                            doc = con.get();
                            article = new Article(doc.getElementsByClass("articletitle").text(), doc.getElementsByClass("articlecontent").text(), "", "", "", "https:" + doc.getElementsByClass("articleimagegroup").get(0).getElementsByTag("img").attr("src"));

                        } catch (Exception e) {
                        }

                        break;
                    case "tunisienumerique":
                        try {
                            doc = con.get();
                            // Cut the text off where the sharing section starts
                            index = doc.getElementById("content-main").text().indexOf("Partagez");
                            // For the text abc Partagez more, index is 4 and content becomes the
                            // first four characters; without the marker the whole text is kept.
                            if (index != (-1)) {
                                content = doc.getElementById("content-main").text().substring(0, index);
                            } else {
                                content = doc.getElementById("content-main").text();
                            }

                            // get(1) takes the second matching date element, so a page with only
                            // one throws and leaves article unset.
                            article = new Article(doc.getElementsByClass("post-title entry-title left").text(), content, "", doc.getElementsByClass("post-date updated").get(1).text(), "", doc.getElementById("post-feat-img").getElementsByTag("img").attr("src"));

                        } catch (Exception e) {
                        }

                        break;
                    case "sabahnews":
                        try {
                            doc = con.get();
                            article = new Article(doc.getElementsByClass("article-header 2").text(), doc.getElementById("sp-component").getElementsByClass("sp-column ").text(), "", doc.getElementsByClass("published").text(), "", "https://www.assabahnews.tn" + doc.getElementsByClass("article-full-image").get(0).getElementsByTag("img").attr("src"));

                        } catch (Exception e) {
                        }

                        break;
                    case "shems":
                        try {
                            doc = con.get();
                            article = new Article(doc.getElementsByClass("title lg-size color_til").text(), doc.getElementsByClass("contentBody").text(), "", doc.getElementsByClass("fa fa-clock-o").text(), "", doc.getElementsByClass("col-xs-12 col-sm-7 col-md-8").get(0).getElementsByClass("thumb").get(0).getElementsByTag("img").attr("src"));

                        } catch (Exception e) {
                        }

                        break;
                    case "akherakhbar":
                        try {
                            doc = con.get();
                            article = new Article(doc.getElementsByClass("main inner").get(0).getElementsByTag("h1").text(), doc.getElementsByClass("main inner").get(0).getElementsByClass("intro").get(0).text(), "", doc.getElementsByClass("main inner").get(0).getElementsByClass("date").get(0).text(), "", "http://www.akherkhabaronline.com/" + doc.getElementsByClass("col-xs-12 col-sm-12 col-md-8").get(0).getElementsByClass("thumb").get(0).getElementsByTag("img").attr("src"));

                        } catch (Exception e) {
                        }

                        break;
                    case "nesma":
                        try {
                            // Replaces the earlier User-Agent on this connection only; each task
                            // builds its own connection.
                            con.header("User-Agent", "Mozilla/5.0");
                            doc = con.get();
                            article = new Article(doc.getElementsByClass("entry-title").get(0).text(), doc.getElementsByClass("entry-content").text(), "", doc.getElementsByClass("publish-date").get(0).text(), "", doc.getElementsByClass("entry-thumbnail full_picture").get(0).getElementsByTag("img").attr("src"));

                        } catch (Exception e) {
                            try {
                                Log.w("logger", e.getMessage());
                            } catch (Exception ex) {
                                Log.w("logger", ex.getMessage());
                            }
                        }

                        break;
                    case "mediaplus":
                        try {
                            doc = con.get();
                            // The body is the text of every p element on the page, joined
                            // together.
                            article = new Article(doc.getElementsByClass("post-title entry-title").text(), doc.getElementsByTag("p").text(), "", doc.getElementsByClass("date meta-item tie-icon").get(0).text(), "", "https://mediaplustn.com/" + doc.getElementsByClass("single-featured-image").get(0).getElementsByTag("img").attr("src"));

                        } catch (Exception e) {
                        }

                        break;


                    case "arabesque":
                        try {
                            doc = con.get();
                            article = new Article(doc.getElementsByClass("post-header").get(0).getElementsByClass("post-title").text(), doc.getElementsByClass("post-body").text(), "", doc.getElementsByClass("post-meta").get(0).text(), "", "");

                        } catch (Exception e) {
                        }

                        break;

                    // Unknown keys fall back to the same selectors and origin prefix as the first
                    // case.
                    default:
                        try {
                            doc = con.get();
                            article = new Article(doc.getElementsByClass("titr_page").text(), doc.getElementsByClass("article_text").text(), "", doc.getElementsByClass("dat_ev").first().text(), "", "https://www.jawharafm.net" + doc.getElementsByClass("img_dtlact").get(0).getElementsByTag("img").attr("src"));

                        } catch (Exception e) {
                            try {
                                Log.w("logger", e.getMessage());
                            } catch (Exception ex) {
                                Log.w("logger", ex.getMessage());
                            }
                        }
                        break;
                }
            } catch (Exception ex) {
                // Catches what escapes the cases, such as the null key thrown at the switch.
                Log.w("logger", ex.getMessage());
            }


            // The result reaches onPostExecute through the article field, not through this return
            // value.
            return null;
        }

    }
}
