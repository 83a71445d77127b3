/*
 * Drives SeekWorkActivity, opened from home tile 9, against pages registered with WebStandIn. A
 * tap on the sources bar loads one job site's list into lvwork. A tapped row starts
 * WorkOneActivity, which shows the offer's title and date and hands the offer page to a web view
 * through loadDataWithBaseURL. Helpers build one list row of each site's markup, and site, row,
 * open and page chain tap, check, start and wait in that order. Tests cover four sites by
 * position, recreation after each site, an offer page that is not served, and a missing network
 * with a retry dialog.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrito.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubweb.WebStandIn;
import support.App;

/** Job 31: Emploi tile → a job site's offers → one offer; no network; an unreadable offer page. */
@RunWith(RobolectricTestRunner.class)
public class SeekWorkActivityTest {
    /**
     * These are the lists of sites 0 to 2. Each test registers its page under the exact address,
     * query string included, that the activity is expected to request.
     */
    private static final String EMPLOINAT = "https://www.optioncarriere.tn/wrecherche/emplois?l=Monastir&lid=123112&b=1";
    private static final String KEEJOB = "https://www.keejob.com/offres-emploi/?country=788&localities=%5B2956%5D";
    private static final String TANITJOB =
            "https://www.tanitjobs.com/cities/jobs-in-monastir/?searchId=1563373675.8788&action=search&page=1";

    private SeekWorkActivity seek;

    @Before
    public void setUp() {
        // Clearing before starting means each test sees only the pages it registers itself.
        WebStandIn.clear();
        WebStandIn.start();
        seek = App.tile(9, SeekWorkActivity.class);
    }

    /** Taps the site at position in the sources bar and waits for its offers to be read. */
    private ListView site(int position) {
        // The progress bar turning INVISIBLE is the only sign of a finished load that this helper
        // watches, so the list is read only after it.
        App.tap(seek, seek.findViewById(R.id.rvsourcework), position);
        ListView offers = seek.findViewById(R.id.lvwork);
        App.waitFor(() -> seek.findViewById(R.id.pb).getVisibility() == View.INVISIBLE);
        return offers;
    }

    /** Checks the offer row's title, source and date and returns the row. */
    private static View row(ListView offers, int i, String title, String source, String date) {
        // With a null convert view the adapter inflates a fresh row, so rows can be checked
        // without laying the list out.
        View row = offers.getAdapter().getView(i, null, offers);
        assertEquals(title, text(row, R.id.tvtitlework));
        assertEquals(source, text(row, R.id.tvsourcework));
        assertEquals(date, text(row, R.id.tvdatework));
        return row;
    }

    /** Taps the row and opens the offer screen it starts. */
    private WorkOneActivity open(ListView offers, View row, int i) {
        // The row position doubles as the id. getNextStartedActivity removes the intent it
        // returns, so each open must follow exactly one tap.
        offers.performItemClick(row, i, i);
        return App.open(shadowOf(seek).getNextStartedActivity(), WorkOneActivity.class);
    }

    /** Waits for the offer's page and returns the text given to its web view. */
    private static String page(WorkOneActivity one) {
        WebView web = one.findViewById(R.id.wvoffre);
        // The offer text is expected through loadDataWithBaseURL, not loadUrl. The wait ends once
        // the shadow has recorded such a call.
        App.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * In a row of site 0, the title link sits in an h2 inside the article. The date is the text of
     * a script call inside date_compact, and the rows below show it as written.
     */
    private static String emploiNat(String title, String url) {
        return "<article class=\"job display-new-job clickable\"><h2 class=\"title\"><a href=\"" + url + "\">" + title
                + "</a></h2><span class=\"date_compact\"><script>display_string('il y a 2 jours')</script></span></article>";
    }

    @Test
    public void emploiNatListsOffersAndOpensOne() {
        WebStandIn.page(EMPLOINAT, emploiNat("Ingénieur qualité", "/emplois/1") + emploiNat("Soudeur", "/emplois/2"));
        // The page is registered under the absolute address while the row links to /emplois/1, so
        // opening it needs the link resolved against the list's host.
        WebStandIn.page("https://www.optioncarriere.tn/emplois/1",
                "<h1 class=\"title\">Ingénieur qualité H/F</h1><div class=\"advertise_compact\">Usine textile</div>");
        ListView offers = site(0);
        assertEquals(2, offers.getCount());
        row(offers, 1, "Soudeur", "EmploiNat", "il y a 2 jours");
        WorkOneActivity one = open(offers, row(offers, 0, "Ingénieur qualité", "EmploiNat", "il y a 2 jours"), 0);
        // The div's text is expected on its own line with one space of indent, so the page reaches
        // the web view in a form other than the one served.
        assertTrue(page(one).contains("<div class=\"advertise_compact\">\n Usine textile\n</div>"));
        // The title comes from the offer page's h1, which carries the H/F that the list row lacks,
        // so the offer screen replaces the row's title.
        assertEquals("Ingénieur qualité H/F", text(one.getWindow().getDecorView(), R.id.tvtitlework));
        assertEquals("il y a 2 jours", text(one.getWindow().getDecorView(), R.id.tvdatework));
    }

    /**
     * In a row of site 1, unlike site 0, the date is given per row, and a logo block lies between
     * the title and the date.
     */
    private static String keejob(String title, String url, String date) {
        return "<div class=\"block_white_a post clearfix \"><div class=\"span8\"><a href=\"" + url + "\">" + title
                + "</a></div><div class=\"company-logo img-polaroid\"><img src=\"/static/final/images/default-logo.jpg\">"
                + "</div><span class=\"pull-left\">" + date + "</span></div>";
    }

    @Test
    public void keejobListsOffersAndOpensOne() {
        WebStandIn.page(KEEJOB, keejob("Comptable", "/offres-emploi/1/", "12 juillet 2021")
                + keejob("Chauffeur", "/offres-emploi/2/", "13 juillet 2021"));
        // Only offer 2 is served, and row 1 is the one opened, so its relative link must be
        // resolved to this address.
        WebStandIn.page("https://www.keejob.com/offres-emploi/2/", "<div class=\"span9 row-fluid\"><b>Permis</b> C</div>");
        ListView offers = site(1);
        assertEquals(2, offers.getCount());
        row(offers, 0, "Comptable", "keejob", "12 juillet 2021");
        WorkOneActivity one = open(offers, row(offers, 1, "Chauffeur", "keejob", "13 juillet 2021"), 1);
        // The bold tag is expected flattened, with Permis C standing right before the closing body
        // tag, so only the offer block's text reaches the web view.
        assertTrue(page(one).contains(">Permis C</body>"));
        assertEquals("13 juillet 2021", text(one.getWindow().getDecorView(), R.id.tvdatework));
    }

    private static String tanitjob(String title, String url, String date) {
        return "<article><h3 class=\"media-heading listing-item__title\"><a href=\"" + url + "\">" + title
                + "</a></h3><div class=\"listing-item__date\">" + date + "</div></article>";
    }

    @Test
    public void tanitJobListsOffersOpensOneAndReportsAnUnreadableOne() {
        WebStandIn.page(TANITJOB, tanitjob("Développeur", "https://www.tanitjobs.com/job/1/", "15/07/2021")
                + tanitjob("Vendeur", "https://www.tanitjobs.com/job/2/", "16/07/2021"));
        // Job 2 stays unregistered, so opening row 1 below meets a page that cannot be read.
        WebStandIn.page("https://www.tanitjobs.com/job/1/", "<div class=\"detail-offre  notfeatured\">Java</div>");
        ListView offers = site(2);
        assertEquals(2, offers.getCount());
        WorkOneActivity one = open(offers, row(offers, 0, "Développeur", "tanitjob", "15/07/2021"), 0);
        assertTrue(page(one).contains("<div class=\"detail-offre  notfeatured\">\n Java\n</div>"));
        assertEquals("15/07/2021", text(one.getWindow().getDecorView(), R.id.tvdatework));

        WorkOneActivity missing = open(offers, row(offers, 1, "Vendeur", "tanitjob", "16/07/2021"), 1);
        // With no page served for the second offer, the offer screen is expected to finish itself
        // and leave the error toast.
        App.waitFor(missing::isFinishing);
        assertEquals("Erreur lors de chargement de la page", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tunisieTravailAtPositionThreeListsOffersAndOpensOne() {
        // The placeholders are offer number, title and date; each String.format call yields one
        // row.
        String post = "<div class=\"Post\"><a href=\"https://www.tunisietravail.net/offre/%d\">%s</a>"
                + "<span class=\"PostDateIndex\">%s</span></div>";
        WebStandIn.page("https://www.tunisietravail.net/search/monastir", String.format(post, 1, "Technicien", "14/07/2021")
                + String.format(post, 2, "Serveur", "17/07/2021"));
        WebStandIn.page("https://www.tunisietravail.net/offre/1",
                "<div class=\"PostHead\"><h1>Technicien H/F</h1></div><div class=\"PostContent\">Maintenance</div>");
        // Site 3 is chosen by calling onItemClick directly rather than tapping the bar. The idle
        // then runs whatever that call posted before the wait starts.
        seek.onItemClick(null, 3);
        shadowOf(Looper.getMainLooper()).idle();
        ListView offers = seek.findViewById(R.id.lvwork);
        App.waitFor(() -> seek.findViewById(R.id.pb).getVisibility() == View.INVISIBLE);
        assertEquals(2, offers.getCount());
        row(offers, 1, "Serveur", "tunisietravail", "17/07/2021");
        WorkOneActivity one = open(offers, row(offers, 0, "Technicien", "tunisietravail", "14/07/2021"), 0);
        assertTrue(page(one).contains(">\n Maintenance\n</div>"));
        assertEquals("Technicien H/F", text(one.getWindow().getDecorView(), R.id.tvtitlework));
    }

    @Test
    public void eachSiteListsItsOffersAgainWhenTheScreenIsRecreated() {
        // There is one single-row page per site. The fourth uses a relative link and no date,
        // which is still enough for its title to show.
        WebStandIn.page(EMPLOINAT, emploiNat("Soudeur", "/emplois/2"));
        WebStandIn.page(KEEJOB, keejob("Comptable", "/offres-emploi/1/", "12 juillet 2021"));
        WebStandIn.page(TANITJOB, tanitjob("Vendeur", "https://www.tanitjobs.com/job/2/", "16/07/2021"));
        WebStandIn.page("https://www.tunisietravail.net/search/monastir", "<div class=\"Post\"><a href=\"/1\">Technicien</a></div>");
        // A second controller is built on the same intent, so recreating it leaves the screen from
        // setUp untouched.
        ActivityController<SeekWorkActivity> screen = Robolectric.buildActivity(SeekWorkActivity.class, seek.getIntent()).setup();
        String[] titles = {"Soudeur", "Comptable", "Vendeur", "Technicien"};
        for (int site = 0; site < titles.length; site++) {
            // For each site index the loop selects, idles and recreates, then expects the new
            // instance to list that site's one row again; for example, index 2 gives Vendeur.
            screen.get().onItemClick(null, site);
            shadowOf(Looper.getMainLooper()).idle();
            seek = screen.recreate().get();
            ListView offers = seek.findViewById(R.id.lvwork);
            App.waitFor(() -> offers.getCount() == 1);
            assertEquals(titles[site], text(offers.getAdapter().getView(0, null, offers), R.id.tvtitlework));
        }
    }

    @Test
    public void noNetworkAsksToRetryOrQuit() {
        ConnectivityManager cm = seek.getSystemService(ConnectivityManager.class);
        // Only the default network's active flag is turned off, so the dialog below is expected
        // from that flag alone.
        shadowOf(cm).setDefaultNetworkActive(false);
        App.tap(seek, seek.findViewById(R.id.rvsourcework), 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pas de connexion internet!", shadowOf(dialog).getMessage().toString());
        assertEquals("Quitter", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Réessayer", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // The page is registered and the network turned back on before Réessayer is pressed, so
        // the retry finds both in place.
        WebStandIn.page(EMPLOINAT, emploiNat("Soudeur", "/emplois/2"));
        shadowOf(cm).setDefaultNetworkActive(true);
        App.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        ListView offers = seek.findViewById(R.id.lvwork);
        // One row means the retry loaded site 0, the site first tapped.
        App.waitFor(() -> offers.getCount() == 1);
    }
}
