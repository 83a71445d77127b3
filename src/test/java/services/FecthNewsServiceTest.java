/*
 * Tests the news job end to end. It stubs four sites with pages dated today, runs the scheduled
 * job and checks one notification per source carrying the new titles. It then taps notifications
 * through the splash and home screens to the screen each one names. A second run with extra titles
 * checks that only unseen titles are notified. reset runs before and after each test so the static
 * Constants fields and the stub don't leak between tests.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import staticclass.Constants;
import stubweb.WebStandIn;
import support.App;
import ui.activity.HomeScreenActivity;
import ui.activity.MainActivity;
import ui.activity.NewsActivity;
import ui.activity.UsmActivity;

/** Job 1 as the scheduler runs it: today's new titles → one notification per source; a tap opens that source. */
@RunWith(RobolectricTestRunner.class)
public class FecthNewsServiceTest {
    /**
     * Month names in calendar order, indexed by Calendar.MONTH (0 for January), used to write
     * dates the way the site shows them.
     */
    private static final String[] MONTHS = {"جانفي", "فيفري", "مارس", "أفريل", "ماي", "جوان", "جويلية", "أوت", "سبتمبر",
            "أكتوبر", "نوفمبر", "ديسمبر"};
    /**
     * AKHER and TEAM are registered as separate stub pages. In the test, titles on the first come
     * out under notification 0 and titles on the second under notification 4.
     */
    private static final String AKHER = "http://www.akherkhabaronline.com/ar/recherche/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1";
    private static final String TEAM = "http://www.akherkhabaronline.com/ar/recherche/المنستيري";
    private final NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    @Before
    @After
    public void reset() {
        WebStandIn.clear();
        // Navigation fields that a tap sets are put back, so one test's tap cannot steer the next.
        Constants.page = -1;
        Constants.fragment = -1;
        Constants.sport = false;
        // frames only as the clock is moved: the chosen source blinks for ever, so idling would never end
        ShadowChoreographer.setPaused(true);
    }

    /** An akherkhabaronline search page whose 5th newsList holds these titles, dated today, each link followed by more. */
    private static void akherPage(String url, String more, String... titles) {
        Calendar now = Calendar.getInstance();
        // Four empty newsList markers come first, so the titles sit in the fifth element with that
        // class.
        StringBuilder html = new StringBuilder("<i class='newsList'></i><i class='newsList'></i><i class='newsList'></i><i class='newsList'></i><div class='newsList'>");
        for (String title : titles) {
            // Example: on the 5th of March the date reads "5 " followed by MONTHS[2].
            html.append("<div class='row item'><p class='date'>").append(now.get(Calendar.DAY_OF_MONTH)).append(' ')
                    .append(MONTHS[now.get(Calendar.MONTH)]).append("</p><p class='smText'><a>").append(title).append("</a>").append(more).append("</p></div>");
        }
        // Closes the outer newsList div after the last row.
        WebStandIn.page(url, html + "</div>");
    }

    /** Runs the job and returns it once it has said that it goes on after onStartJob. */
    private static FecthNewsService runJob() {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // A job must already be pending under C_JOBID and point at this service, so the scheduling
        // step has to run before this.
        assertEquals(FecthNewsService.class.getName(), scheduler.getPendingJob(Constants.C_JOBID).getService().getClassName());
        // onStartJob only hands its parameters back to jobFinished. Its tasks run once it has returned, as on a device where
        // the sites answer later: it starts the team's task before it opens the files that task writes to.
        List<Runnable> started = new ArrayList<>();
        // Tasks started during onStartJob are captured instead of run. The real executor is
        // restored before they are replayed.
        ShadowPausedAsyncTask.overrideExecutor(started::add);
        FecthNewsService job = Robolectric.buildService(FecthNewsService.class).create().get();
        assertTrue(job.onStartJob(null));
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Replays the captured tasks in start order on the serial executor, after onStartJob has
        // returned.
        started.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        return job;
    }

    private String text(int id) {
        // Reads the body text of the notification with this id.
        return shadowOf(notifications).getNotification(id).extras.getCharSequence("android.text").toString();
    }

    /** Taps notification id: the splash it opens, then Home, then the screen Home opens. */
    private <T extends Activity> T tap(int id, Class<T> screen) {
        MainActivity splash = App.open(shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent(), MainActivity.class);
        // Three seconds of main-looper time let the splash move on and start Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HomeScreenActivity home = App.open(shadowOf(splash).getNextStartedActivity(), HomeScreenActivity.class);
        return App.open(shadowOf(home).getNextStartedActivity(), screen);
    }

    /** The news screen shows source position in its list, blinking. */
    private static void atSource(NewsActivity news, int position) {
        RecyclerView sources = news.findViewById(R.id.rvsource);
        // Waits until the adapter has bound rows, since the source list fills in asynchronously.
        App.waitFor(() -> sources.getChildCount() > 0);
        RecyclerView.ViewHolder holder = sources.findViewHolderForAdapterPosition(position);
        assertNotNull("source " + position + " not shown", holder);
        // The blinking is an animation set on the row's card, so a non-null animation marks the
        // chosen source.
        assertNotNull(holder.itemView.findViewById(R.id.cvnews).getAnimation());
    }

    @Test
    public void newTitlesAreNotifiedOnceAndTapOpensTheirSource() {
        App.home();
        // Sets a team index; the team's titles then come out under notification id 4.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(Constants.C_EQUIPEINDICE, 1).commit();
        akherPage(AKHER, "", "Akher 1");
        akherPage(TEAM, "", "Equipe 1");
        Calendar now = Calendar.getInstance();
        // Jawhara dates read year/month/day without padding, e.g. year/3/5 10:00 on the 5th of
        // March.
        WebStandIn.page("https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1",
                String.format("<div class='elem_ev'><i class='etiquet '></i><p class='dat_ev'>%d/%d/%d 10:00</p><p class='titr_ev'><a>Jawhra 1</a></p></div>",
                        now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)));
        // Shems dates are zero-padded day.month.year, e.g. 05.03. followed by the year.
        WebStandIn.page("https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1",
                String.format("<div class='col-xs-12 col-sm-12 col-md-9'><div class='item'><p class='date'>%02d.%02d.%d</p>"
                        + "<p class='title'><a title='Shems 1'></a></p></div></div>",
                        now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)));
        FecthNewsService job = runJob();
        // the job holds on until its last task is done
        App.waitFor(() -> shadowOf(job).getIsJobFinished());
        // Four notifications with ids 0, 1, 2 and 4; id 3 does not appear in this run.
        assertEquals(4, shadowOf(notifications).size());
        // Each body is a newline, then "** ", then the title.
        assertEquals("\n** Akher 1", text(0));
        assertEquals("\n** Jawhra 1", text(1));
        assertEquals("\n** Shems 1", text(2));
        assertEquals("\n** Equipe 1", text(4));
        // Akher's notification highlights list position 5 and Jawhara's position 2, while the team
        // notification opens UsmActivity instead of the news list.
        atSource(tap(0, NewsActivity.class), 5);
        atSource(tap(1, NewsActivity.class), 2);
        tap(4, UsmActivity.class);

        // next run: only the titles not seen yet, a team title known by its link whatever follows it in its block
        notifications.cancelAll();
        akherPage(AKHER, "", "Akher 1", "Akher 2");
        akherPage(TEAM, " <span>Sport</span>", "Equipe 1", "Equipe 2");
        FecthNewsService next = runJob();
        App.waitFor(() -> shadowOf(next).getIsJobFinished());
        // Only the titles added since the first run are notified, for both the general feed and
        // the team feed.
        assertEquals("\n** Akher 2", text(0));
        assertEquals("\n** Equipe 2", text(4));
    }
}
