package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import staticclass.Constants;
import stubweb.WebStandIn;
import support.App;

/** Home → Actualités: the 9 sources list their site's articles, page on, open one article, share it; no network. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    /** Per source, in NewsActivity's order: search page, its wrapper, one item (title, n), article page (title, body). */
    private static final String[][] SOURCES = {
            {"https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1", "%s",
                    "<div class='post medium-post '><h2 class='entry-title'><a href='https://www.nessma.tv/ar/%2$d'>%1$s</a></h2></div>",
                    "https://www.nessma.tv/ar/2", "<h1 class='entry-title'>%s</h1><p class='publish-date'></p>"
                    + "<div class='entry-thumbnail full_picture'><img></div><div class='entry-content'>%s</div>"},
            {"https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1",
                    "<div class='col-xs-12 col-sm-12 col-md-9'>%s</div>",
                    "<div class='item'><p class='title'><a title='%1$s' href='/ar/%2$d'></a></p></div>",
                    "https://www.shemsfm.net/ar/2", "<h1 class='title lg-size color_til'>%s</h1><div class='contentBody'>%s</div>"
                    + "<div class='col-xs-12 col-sm-7 col-md-8'><p class='thumb'><img></p></div>"},
            {"https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1", "%s",
                    "<div class='elem_ev'><i class='etiquet '></i><p class='titr_ev'><a href='/ar/%2$d'>%1$s</a></p></div>",
                    "https://www.jawharafm.net/ar/2", "<h1 class='titr_page'>%s</h1><p class='dat_ev'></p>"
                    + "<div class='img_dtlact'><img></div><div class='article_text'>%s</div>"},
            {"https://www.mosaiquefm.net/ar/recherche/%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1", "%s",
                    "<div class='col-xl-3 col-md-4 col-6 item'><figure><a href='/ar/%2$d'></a></figure><h3><a title='%1$s'></a></h3><time></time></div>",
                    "https://www.mosaiquefm.net/ar/2", "<h1>%s</h1><p class='dateTime'></p><div class='desc'>%s</div>"},
            {"https://www.assabahnews.tn/ar/component/search/?searchword=%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1&searchphrase=all", "%s",
                    "<h2 class='result-title'><a href='/ar/%2$d'>%1$s</a></h2><p class='result-text'></p><p class='result-created'></p>",
                    "https://www.assabahnews.tn/ar/2", "<h1 class='article-header 2'>%s</h1><div class='article-full-image'><img></div>"
                    + "<div id='sp-component'><div class='sp-column '>%s</div></div>"},
            {"http://www.akherkhabaronline.com/ar/recherche/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1",
                    "<i class='newsList'></i><i class='newsList'></i><i class='newsList'></i><i class='newsList'></i><div class='newsList'>%s</div>",
                    "<div class='row item'><p class='smText'><a href='/ar/%2$d'>%1$s</a></p></div>",
                    "http://www.akherkhabaronline.com/ar/2", "<div class='main inner'><h1>%s</h1><p class='date'></p><p class='intro'>%s</p></div>"
                    + "<div class='col-xs-12 col-sm-12 col-md-8'><p class='thumb'><img></p></div>"},
            {"https://www.turess.com/search/%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1", "%s",
                    "<div class='teasercontainer'><a class='teasertitle' href='/ar/%2$d'>%1$s</a></div>",
                    "https://www.turess.com/ar/2", "<h1 class='articletitle'>%s</h1><div class='articleimagegroup'><img></div><div class='articlecontent'>%s</div>"},
            {"https://www.tunisienumerique.com/?s=monastir", "%s",
                    "<div class='infinite-post'><a title='%1$s' href='https://www.tunisienumerique.com/%2$d'></a></div>",
                    "https://www.tunisienumerique.com/2", "<h1 class='post-title entry-title left'>%s</h1><i class='post-date updated'></i>"
                    + "<i class='post-date updated'></i><div id='post-feat-img'><img></div><div id='content-main'>%s</div>"},
            {"https://www.turess.com/fr/search/monastir", "%s",
                    "<div class='teasercontainer'><a class='teasertitle' href='/fr/%2$d'>%1$s</a></div>",
                    "https://www.turess.com/fr/2", "<h1 class='articletitle'>%s</h1><div class='articleimagegroup'><img></div><div class='articlecontent'>%s</div>"},
    };

    @Before
    @After
    public void reset() {
        WebStandIn.clear();
        Constants.page = -1;
        Constants.fragment = -1;
        Constants.sport = false;
    }

    /** Source i's search page at url with items n .. n+1, titled "S<i>-<n>". */
    private static void listPage(int i, String url, int n) {
        String[] s = SOURCES[i];
        WebStandIn.page(url, String.format(s[1], String.format(s[2], "S" + i + "-" + n, n) + String.format(s[2], "S" + i + "-" + (n + 1), n + 1)));
    }

    /** Taps source i in the news screen and returns its list once it holds count rows. */
    private static RecyclerView source(NewsActivity news, int i, int count) {
        App.tap(news, news.findViewById(R.id.rvsource), i);
        RecyclerView[] list = new RecyclerView[1];
        App.waitFor(() -> {
            Fragment f = news.getSupportFragmentManager().findFragmentById(R.id.fl);
            list[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.lv);
            return list[0] != null && list[0].getAdapter().getItemCount() == count && title(list[0], 0).equals("S" + i + "-1");
        });
        return list[0];
    }

    private static String title(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tvtitrearticle)).getText().toString();
    }

    /** Lists source i's two articles and opens the second one, checking its title and body. */
    private static AoneArticle openSecond(NewsActivity news, int i) {
        String[] s = SOURCES[i];
        listPage(i, s[0], 1);
        WebStandIn.page(s[3], String.format(s[4], "S" + i + "-2", "Corps " + i));
        RecyclerView list = source(news, i, 2);
        assertEquals("S" + i + "-2", title(list, 1));
        Intent intent = App.tap(news, list, 1);
        assertEquals(s[3], intent.getStringExtra("url"));
        AoneArticle article = App.open(intent, AoneArticle.class);
        TextView titre = article.findViewById(R.id.tvtitrecommune);
        App.waitFor(() -> titre.getText().toString().equals("S" + i + "-2"));
        WebView body = article.findViewById(R.id.wvContent);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Corps " + i));
        return article;
    }

    @Test
    public void everySourceListsItsArticlesAndOpensOne() {
        NewsActivity news = App.tile(5, NewsActivity.class);
        for (int i = 0; i < SOURCES.length; i++) {
            openSecond(news, i);
        }
    }

    @Test
    public void reachingTheEndLoadsTheNextPage() {
        listPage(0, SOURCES[0][0], 1);
        listPage(0, SOURCES[0][0] + "&page=2", 3);
        RecyclerView list = source(App.tile(5, NewsActivity.class), 0, 2);
        // the first page laid out leaves nothing below: the list asks for page 2
        App.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("S0-4", title(list, 3));
    }

    @Test
    public void noNetworkAsksToRetryOrQuit() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        NewsActivity news = App.tile(5, NewsActivity.class);
        App.tap(news, news.findViewById(R.id.rvsource), 0);
        App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Erreur", shadowOf(dialog).getTitle().toString());
        assertEquals("pas de connexion internet!", shadowOf(dialog).getMessage().toString());
        assertEquals("Quitter", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Réessayer", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // back online, Réessayer loads the list
        shadowOf(cm).setDefaultNetworkActive(true);
        listPage(0, SOURCES[0][0], 1);
        App.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Fragment f = news.getSupportFragmentManager().findFragmentById(R.id.fl);
        RecyclerView list = f.getView().findViewById(R.id.lv);
        App.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void shareCopiesTheArticleAndHandsItToFacebook() {
        AoneArticle article = openSecond(App.tile(5, NewsActivity.class), 5);
        App.click(article.findViewById(R.id.ivShare));
        assertEquals("Facebook n'est pas installé sur votre téléphone", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) article.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("S5-2"));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(article.getPackageManager()).installPackage(facebook);
        App.click(article.findViewById(R.id.ivShare));
        Intent share = shadowOf(article).getNextStartedActivity();
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.e.protailtunisie", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
