/*
 * Tests the web-radio screen opened from the home screen's "Autre" tab. Station names come from a
 * stubbed listing page and fill a RecyclerView. Tapping a row reads that station's page and wraps
 * its audio element in HTML for a WebView, which must load again the same way after recreation. A
 * second test checks the toast when the listing cannot be read and checks that a block without a
 * link is skipped. WebStandIn is cleared before each test, so any page a test does not register
 * fails to load.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norrito.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubweb.WebStandIn;
import support.App;

/** Job 15: Autre tab → web radios read from tunisie-radio.com → a station's player page in RadioFragment. */
@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    @Before
    public void setUp() {
        WebStandIn.clear();
    }

    /**
     * Builds one listing block: a link whose href is a path on the site and whose text is the
     * station name.
     */
    private static String station(String path, String name) {
        return "<div class=\"field-content\"><p class=\"item-label\"><a href=\"" + path + "\">" + name + "</a></p></div>";
    }

    @Test
    public void stationListOpensPlayerPage() {
        WebStandIn.page("https://www.tunisie-radio.com/mosaique-radio-tunisie",
                station("/diwan-fm", "Diwan FM") + station("/zitouna-fm", "Zitouna FM"));
        WebStandIn.page("https://www.tunisie-radio.com/zitouna-fm",
                "<div class=\"player\"><audio src=\"https://zitounafm.toutech.net/zitounalive\"></audio></div>");
        ActivityController<RadioActivity> controller = Robolectric.buildActivity(RadioActivity.class, radios()).setup();
        RadioActivity radios = controller.get();
        RecyclerView list = radios.findViewById(R.id.rvRadio);
        // Waits for the background parse to fill both rows.
        App.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Taps the second row, Zitouna FM.
        App.tap(radios, list, 1);
        for (int i = 0; i < 2; i++) {
            // Rows keep the order of the page.
            assertEquals(i == 0 ? "Diwan FM" : "Zitouna FM", ((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.btnSourceNews)).getText().toString());
        }
        // The player WebView sits inside the fl container.
        WebView player = radios.findViewById(R.id.fl).findViewById(R.id.wvContent);
        App.waitFor(() -> shadowOf(player).getLastLoadDataWithBaseURL() != null);
        // Only the audio element is kept: its player div is dropped and it is wrapped in a centred
        // body.
        assertEquals("<html><body style='text-align:center; font-size:large;line-height:2.2 '>"
                + "<audio src=\"https://zitounafm.toutech.net/zitounalive\"></audio></body></html>",
                shadowOf(player).getLastLoadDataWithBaseURL().data);

        controller.recreate(); // the station's page is read again by the recreated fragment
        WebView again = controller.get().findViewById(R.id.fl).findViewById(R.id.wvContent);
        App.waitFor(() -> shadowOf(again).getLastLoadDataWithBaseURL() != null);
        assertEquals(shadowOf(player).getLastLoadDataWithBaseURL().data, shadowOf(again).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void blockWithoutLinkIsSkippedAndFailedLoadIsShown() {
        RadioActivity radios = App.open(radios(), RadioActivity.class);
        // The progress bar hides once loading ends, whether it failed or succeeded.
        App.waitFor(() -> radios.findViewById(R.id.pb).getVisibility() == View.INVISIBLE);
        // No listing page is registered at this point, so the load fails.
        assertEquals("Erreur lors de chargement de la page", ShadowToast.getTextOfLatestToast());

        // The middle block holds an image but no link, so it adds no row.
        WebStandIn.page("https://www.tunisie-radio.com/mosaique-radio-tunisie", station("/diwan-fm", "Diwan FM")
                + "<div class=\"field-content\"><img data-src=\"/logo.png\"></div>" + station("/zitouna-fm", "Zitouna FM"));
        RadioActivity again = App.open(radios(), RadioActivity.class);
        App.waitFor(() -> again.findViewById(R.id.pb).getVisibility() == View.INVISIBLE);
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rvRadio)).getAdapter().getItemCount());
    }

    /** Home's "Autre" tab, its first row: the intent of the web radios' screen. */
    private static Intent radios() {
        HomeScreenActivity home = App.home();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_autre);
        // Waits for the "Autre" list to exist before tapping it.
        App.waitFor(() -> home.findViewById(R.id.rvautre) != null);
        // App.tap returns the intent that the row started.
        return App.tap(home, home.findViewById(R.id.rvautre), 0);
    }
}
