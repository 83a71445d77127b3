/*
 * Robolectric tests for the news screens, with every page served by WebStandIn from SOURCES'
 * templates so each source's parser sees markup of the shape it reads. listPage writes a search
 * page with two numbered items, source, shown and list find the list in the fragment under R.id.fl
 * once it is filled, and held swaps the AsyncTask executor for a list so page loads run only when
 * a test runs them. Paging state lives in the static Constants fields, which reset clears before
 * and after each test along with the executor override and the stubs.
 */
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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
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

    /** Page 2 of the first six sources, the ones that page on. */
    private static final String[] PAGE2 = {SOURCES[0][0] + "&page=2", SOURCES[1][0] + "/2", SOURCES[2][0] + "/2",
            SOURCES[3][0].replace("/ar/", "/ar/2/"), SOURCES[4][0] + "&limitstart=20", SOURCES[5][0].replace("/ar/", "/ar/2/")};
    /** The sources that Sport lists, in its order, and their search for the first team. */
    private static final int[] SPORT = {0, 1, 2, 4, 5};
    /**
     * Team searches in SPORT's order; four add one encoded suffix to their base search, while the
     * fourth entry is spelled out because its search term sits inside a query string.
     */
    private static final String[] TEAM = {SOURCES[0][0] + "%D9%8A", SOURCES[1][0] + "%D9%8A", SOURCES[2][0] + "%D9%8A",
            "https://www.assabahnews.tn/ar/component/search/?searchword=%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1%D9%8A&searchphrase=all",
            SOURCES[5][0] + "%D9%8A"};

    /**
     * Runs both before and after each test, since the static fields and the executor override
     * would otherwise leak into other test classes.
     */
    @Before
    @After
    public void reset() {
        // Passing null restores the default executor that held() replaced.
        ShadowPausedAsyncTask.overrideExecutor(null);
        WebStandIn.clear();
        // Puts the statics the screens read back to the same values each run, so a page number
        // left by one test cannot shift the next test's first load.
        Constants.page = -1;
        Constants.fragment = -1;
        Constants.sport = false;
    }

    /** Source i's search page at url with items n .. n+1, titled "S<i>-<n>". */
    private static void listPage(int i, String url, int n) {
        String[] s = SOURCES[i];
        // Example: listPage(0, url, 1) formats the item template with ("S0-1", 1) and ("S0-2", 2),
        // joins them and wraps the pair in the source's wrapper; the %2$d in each template makes
        // item n link to the path ending in n.
        WebStandIn.page(url, String.format(s[1], String.format(s[2], "S" + i + "-" + n, n) + String.format(s[2], "S" + i + "-" + (n + 1), n + 1)));
    }

    /** Taps source i in the news screen and returns its list once it holds count rows. */
    private static RecyclerView source(NewsActivity news, int i, int count) {
        App.tap(news, news.findViewById(R.id.rvsource), i);
        // Waits until the tapped source's rows are in, so callers can read rows straight away.
        return shown(news, i, count);
    }

    /** The list of the source shown, once it holds count rows from source i's first one. */
    private static RecyclerView shown(FragmentActivity news, int i, int count) {
        // Matching the first title too keeps a list still holding another source's rows, with the
        // same count, from ending the wait.
        App.waitFor(() -> list(news) != null && list(news).getAdapter().getItemCount() == count && title(list(news), 0).equals("S" + i + "-1"));
        return list(news);
    }

    private static RecyclerView list(FragmentActivity news) {
        Fragment f = news.getSupportFragmentManager().findFragmentById(R.id.fl);
        // Gives null while the fragment is missing or has no view yet, so the waits keep polling
        // instead of throwing.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.lv);
    }

    /** Taps source i with its page loads held: each runs, on this thread, only as the test takes it from started. */
    private static RecyclerView held(NewsActivity news, int i, List<Runnable> started) {
        // From here on every AsyncTask is added to started instead of running; the override lasts
        // until reset.
        ShadowPausedAsyncTask.overrideExecutor(started::add);
        App.tap(news, news.findViewById(R.id.rvsource), i);
        // Requires the tap to have started at least one task, or remove(0) throws; the load's
        // result is posted to the main looper, which the next line drains.
        started.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        return list(news);
    }

    /**
     * A height of 1 lays out almost no rows, a height of 1920 lays out all of them, so alternating
     * the two is like scrolling to the bottom and back.
     */
    private static void layOut(RecyclerView list, int height) {
        // MeasureSpec 0 means unspecified with size 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, height);
    }

    private static String title(RecyclerView list, int row) {
        // Lays out at full size first, since findViewHolderForAdapterPosition finds only rows
        // bound to a holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        // Returns "" for a row that is not laid out, so waits keep polling instead of throwing.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tvtitrearticle)).getText().toString();
    }

    /** Lists source i's two articles and opens the second one, checking its title and body. */
    private static AoneArticle openSecond(NewsActivity news, int i) {
        String[] s = SOURCES[i];
        listPage(i, s[0], 1);
        // Item 2's link formats to this URL, so the article the row opens is this stub, with the
        // marker "Corps i" in its body.
        WebStandIn.page(s[3], String.format(s[4], "S" + i + "-2", "Corps " + i));
        RecyclerView list = source(news, i, 2);
        assertEquals("S" + i + "-2", title(list, 1));
        Intent intent = App.tap(news, list, 1);
        // The row passes its link to the article screen under the extra "url".
        assertEquals(s[3], intent.getStringExtra("url"));
        AoneArticle article = App.open(intent, AoneArticle.class);
        TextView titre = article.findViewById(R.id.tvtitrecommune);
        // The title is filled in asynchronously, hence the wait.
        App.waitFor(() -> titre.getText().toString().equals("S" + i + "-2"));
        WebView body = article.findViewById(R.id.wvContent);
        // The body reaches the WebView through loadDataWithBaseURL; only the marker has to be
        // found in it.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Corps " + i));
        return article;
    }

    @Test
    public void everySourceListsItsArticlesAndOpensOne() {
        // One screen serves all nine sources; each tap replaces the list in the fragment.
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
        // Page 2 was stubbed with items 3 and 4, so after it is appended row 3 reads S0-4.
        assertEquals("S0-4", title(list, 3));
    }

    @Test
    public void aPageIsAskedForOnceWhileItLoads() {
        NewsActivity news = App.tile(5, NewsActivity.class);
        // Only the first six sources page on, which is why the loop runs over PAGE2.
        for (int i = 0; i < PAGE2.length; i++) {
            listPage(i, SOURCES[i][0], 1);
            List<Runnable> started = new ArrayList<>();
            RecyclerView list = held(news, i, started);
            // at its bottom the list asks for page 2; the layouts while that runs ask for nothing more
            for (int k = 0; k < 3; k++) {
                layOut(list, 1);
                layOut(list, 1920);
            }
            // Exactly one load is queued: six layouts reaching the bottom asked for page 2 only
            // once while it was pending.
            assertEquals("source " + i, 1, started.size());
            // Constants.page is boxed, hence the cast; it is already 2 before the queued load
            // runs.
            assertEquals(2, (int) Constants.page);
        }
    }

    @Test
    public void aPagePastTheLastResultsEndsItsLoad() {
        NewsActivity news = App.tile(5, NewsActivity.class);
        // Only sources 1 and 5 are checked for this case.
        for (int i : new int[]{1, 5}) {
            listPage(i, SOURCES[i][0], 1);
            // page 2, past the last results, has no list: its load ends and page 1 stays
            WebStandIn.page(PAGE2[i], "<p>Aucun résultat</p>");
            List<Runnable> started = new ArrayList<>();
            RecyclerView list = held(news, i, started);
            layOut(list, 1920);
            // Runs the page 2 load that the full-height layout queued.
            started.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
            // Still 2 rows: page 1 stays and nothing is appended.
            assertEquals(2, list.getAdapter().getItemCount());
            // The progress bar beside the list is hidden again, as INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, ((View) list.getParent()).findViewById(R.id.pb).getVisibility());
        }
    }

    @Test
    public void aRecreatedScreenShowsItsSourceFromItsFirstPage() {
        HomeScreenActivity home = App.home();
        // Built through a controller so the screen can be recreated.
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class, App.tap(home, home.findViewById(R.id.rvMenu), 5)).setup();
        for (int i = 0; i < SOURCES.length; i++) {
            // Paging sources end with 4 rows, 2 from each page; the last three sources stay at 2.
            int rows = i < PAGE2.length ? 4 : 2;
            listPage(i, SOURCES[i][0], 1);
            if (i < PAGE2.length) {
                listPage(i, PAGE2[i], 3);
            }
            App.tap(news.get(), news.get().findViewById(R.id.rvsource), i);
            // laid out, page 1 leaves nothing below: a source that pages on asks for page 2
            shown(news.get(), i, 2);
            // Example for source 0: rows is 4, so the last row, at index 3, must read S0-4.
            assertEquals("S" + i + "-" + rows, title(shown(news.get(), i, rows), rows - 1));
            // recreated, as on a rotation, the screen shows the source again from its first page
            news.recreate();
            // At least 2 rather than exactly, because the rebuilt list may ask for page 2 again.
            App.waitFor(() -> list(news.get()) != null && list(news.get()).getAdapter().getItemCount() >= 2);
            assertEquals("S" + i + "-1", title(list(news.get()), 0));
        }
    }

    @Test
    public void aRecreatedSportScreenShowsTheTeamsNewsAgain() {
        HomeScreenActivity home = App.home();
        // commit() writes at once, so the sport screen reads team index 1 when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(Constants.C_EQUIPEINDICE, 1).commit();
        ActivityController<UsmActivity> sport = Robolectric.buildActivity(UsmActivity.class, App.tap(home, home.findViewById(R.id.rvMenu), 0)).setup();
        for (int k = 0; k < SPORT.length; k++) {
            // Row k of the sport list uses the template of SOURCES[SPORT[k]] and searches for the
            // team with TEAM[k].
            listPage(SPORT[k], TEAM[k], 1);
            // The source list appears only after setup has finished loading it, hence the wait.
            App.waitFor(() -> sport.get().findViewById(R.id.rvsource) != null);
            App.tap(sport.get(), sport.get().findViewById(R.id.rvsource), k);
            shown(sport.get(), SPORT[k], 2);
            // recreated, as on a rotation, the list is still the team's
            sport.recreate();
            // After recreation the same two rows, starting with the first item's title, must come
            // back.
            shown(sport.get(), SPORT[k], 2);
        }
    }

    @Test
    public void noNetworkAsksToRetryOrQuit() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network inactive, the screen's connectivity check fails and the dialog
        // is shown instead of a list.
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
        // The stub must exist before the retry, or the retried load would fail as well.
        listPage(0, SOURCES[0][0], 1);
        App.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Fragment f = news.getSupportFragmentManager().findFragmentById(R.id.fl);
        // The retry has already attached the fragment, so it is not null here.
        RecyclerView list = f.getView().findViewById(R.id.lv);
        App.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void shareCopiesTheArticleAndHandsItToFacebook() {
        // Opens the second article of source 5 before sharing.
        AoneArticle article = openSecond(App.tile(5, NewsActivity.class), 5);
        App.click(article.findViewById(R.id.ivShare));
        // Without Facebook installed only a toast is shown, yet the clipboard is still filled.
        assertEquals("Facebook n'est pas installé sur votre téléphone", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) article.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text includes the article's title.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("S5-2"));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing the package makes it resolvable, so the second click starts the share intent
        // aimed at it.
        shadowOf(article.getPackageManager()).installPackage(facebook);
        App.click(article.findViewById(R.id.ivShare));
        Intent share = shadowOf(article).getNextStartedActivity();
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("text/plain", share.getType());
        // The shared text is a store link, while the article itself went to the clipboard.
        assertEquals("https://play.google.com/store/apps/details?id=com.e.protailtunisie", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
