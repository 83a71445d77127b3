/*
 * Tests the events screen from Home tile 11. A listing page is parsed into rows with title, place
 * and formatted start time, and tapping a row opens a detail screen. A linked event's detail loads
 * its own page into a WebView and fetches the banner that page names. An event with no link shows
 * only the listing's fields, each with a label. The second test gives no listing page and checks
 * that the screen ends empty with its progress bar hidden.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubweb.WebStandIn;
import support.App;

/** Job 30: Evénements tile → the events of the listing page → "détail" → one event with its page's description and banner. */
@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {
    private static final String EVENTS = "https://allevents.in/monastir/all?ref=cityhome-popular";
    private static final String FESTIVAL = "https://allevents.in/monastir/festival";
    private static final String BANNER = "https://allevents.in/banner.png";

    @Before
    public void setUp() {
        WebStandIn.clear();
        WebStandIn.start();
    }

    /**
     * One listing entry: title and link sit in an anchor's attributes, followed by place and time
     * paragraphs. An empty url gives an event with no link.
     */
    private static String event(String title, String url, String place, String time) {
        return "<div class=\"meta\"><a title=\"" + title + "\" href=\"" + url + "\"></a><p class=\"up-venue toh\">" + place
                + "</p><p class=\"up-time-display\">" + time + "</p></div>";
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void eventsListedAndDetailShowsEventPage() {
        // Two events, of which only the second links to a page; that page is given below with a
        // description div and a banner image.
        WebStandIn.page(EVENTS, event("Concert", "", "Ribat", "2021-07-20T20:00")
                + event("Festival", FESTIVAL, "Marina", "2021-08-01T18:30"));
        WebStandIn.page(FESTIVAL, "<div class=\"event-description-html\"><p>Musique</p></div>"
                + "<img class=\"event-banner-image hidden-phone lazy\" src=\"" + BANNER + "\">");
        // The banner's bytes come from an inline Base64 string; the test checks only that they
        // were requested and that a drawable was set.
        WebStandIn.bytes(BANNER, "image/png", Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==", 0));
        EventsActivity events = App.tile(11, EventsActivity.class);
        RecyclerView list = events.findViewById(R.id.rveventmonastir);
        App.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Tapping first also lays the list out, which binds the holders read below.
        Intent detail = App.tap(events, list, 1);
        View concert = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Concert", text(concert, R.id.tvtitreevent));
        assertEquals("Lieu : Ribat", text(concert, R.id.tvplace));
        // The listing's time value is shown in French as weekday, day, month name, year and clock
        // time.
        assertEquals("mardi 20 juillet 2021 20:00", text(concert, R.id.tvdatedebevent));
        View festival = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Festival", text(festival, R.id.tvtitreevent));
        assertEquals("Lieu : Marina", text(festival, R.id.tvplace));
        assertEquals("dimanche 1 août 2021 18:30", text(festival, R.id.tvdatedebevent));

        OneEventActivity one = App.open(detail, OneEventActivity.class);
        WebView page = one.findViewById(R.id.wbEvent);
        ImageView banner = one.findViewById(R.id.iveventdetail);
        // The description and the banner both arrive after the screen opens, so both are polled.
        App.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null && banner.getDrawable() != null);
        // Only the inner HTML of the description div is handed to the WebView.
        assertEquals("<p>Musique</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(WebStandIn.requests().contains(BANNER));
        View screen = one.getWindow().getDecorView();
        // For a linked event the title and date show without the prefixes the unlinked case adds,
        // and the place keeps the listing's own prefix.
        assertEquals("Festival", text(screen, R.id.tveventitle));
        assertEquals("dimanche 1 août 2021 18:30", text(screen, R.id.tvdateevent));
        assertEquals("Lieu : Marina", text(screen, R.id.tvplaceevent));

        // an event without a link: every detail from the listing, each in its own view
        screen = App.open(App.tap(events, list, 0), OneEventActivity.class).getWindow().getDecorView();
        assertEquals("Titre :Concert", text(screen, R.id.tveventitle));
        assertEquals("", text(screen, R.id.tveventdesc));
        assertEquals("Date :mardi 20 juillet 2021 20:00", text(screen, R.id.tvdateevent));
        // The listing's place text already begins with "Lieu : ", and this screen puts another
        // "Lieu " in front of it.
        assertEquals("Lieu Lieu : Ribat", text(screen, R.id.tvplaceevent));
    }

    @Test
    public void missingEventsPageLeavesListEmpty() {
        EventsActivity events = App.tile(11, EventsActivity.class);
        // AsyncTask's shared pool. An active count of 0 after the listing request was seen means
        // the loading task has finished.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        App.waitFor(() -> WebStandIn.requests().contains(EVENTS) && pool.getActiveCount() == 0);
        assertEquals(0, ((RecyclerView) events.findViewById(R.id.rveventmonastir)).getAdapter().getItemCount());
        // The progress bar ends hidden even though no listing page came back.
        assertEquals(View.INVISIBLE, events.findViewById(R.id.pbevents).getVisibility());
    }
}
