/*
 * Covers the six tabs of UsmActivity; each tab's fragment is found by the tag f plus its position
 * once it is resumed. Pages come from WebStandIn. Tests that need control over timing hold
 * background loads in a list through ShadowPausedAsyncTask.overrideExecutor and release them with
 * run, so a response can fail or arrive out of order. The chosen team is shared between tabs
 * through General.equipeSelected and the preferences, which is why setUp clears the selection. row
 * lays a list out and joins the texts of the given views with a bar.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norrito.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import staticclass.General;
import stubweb.WebStandIn;
import support.App;

/** Home → Sport: the six tabs of UsmActivity, each fed by pages given to the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UsmActivityTest {
    /**
     * The served content is replaced between refreshes to move the score or to add a match.
     */
    private static final String LIVE = "https://live.kawarji.com/";
    /** Nessma's search for the first team of the spinner (USM), the page of its team mode. */
    private static final String NESSMA_USM = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1%D9%8A";

    @Before
    public void setUp() {
        WebStandIn.clear();
        // Cleared so the news tab starts with no team chosen, as its first tap expects.
        General.equipeSelected = null;
        // a Spinner tells its listener of a new selection when it is laid out, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // Cleared so the flag cannot reach other tests run in the same process.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Home's Sport tile, keeping the controller so the test can leave the screen and come back. */
    private static ActivityController<UsmActivity> sport() {
        HomeScreenActivity home = App.home();
        Intent intent = App.tap(home, home.findViewById(R.id.rvMenu), 0);
        // Checking the class here makes a moved tile fail at once rather than in a later
        // assertion.
        assertEquals(UsmActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<UsmActivity> usm = Robolectric.buildActivity(UsmActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return usm;
    }

    /** Selects the tab and returns the view of the fragment it shows. */
    private static View tab(UsmActivity usm, int position) {
        ((TabLayout) usm.findViewById(R.id.tlusm)).getTabAt(position).select();
        // A fragment that is only added may not have its view yet, so the wait also requires it to
        // be resumed.
        App.waitFor(() -> page(usm, position) != null && page(usm, position).isResumed());
        return page(usm, position).getView();
    }

    private static Fragment page(UsmActivity usm, int position) {
        return usm.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** The texts of the views ids in row position of list, after laying the list out. */
    private static String row(RecyclerView list, int position, int... ids) {
        // Measuring and laying out first creates the view holders, since
        // findViewHolderForAdapterPosition gives null for rows never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // The bar is written only before the second and later texts, so two ids give "a|b" and
            // one id gives its bare text.
            texts.append(texts.length() == 0 ? "" : "|").append(((TextView) item.findViewById(id)).getText());
        }
        return texts.toString();
    }

    @Test
    public void teamNewsNeedsATeamThenListsTheSourcesTeamPage() {
        UsmActivity usm = sport().get();
        View news = tab(usm, 0);
        RecyclerView sources = news.findViewById(R.id.rvsource);
        // Reset so that the toast read next can only come from this tap.
        ShadowToast.reset();
        App.tap(usm, sources, 0);
        assertEquals("Veuillez Choisir une Equipe", ShadowToast.getTextOfLatestToast());
        // An empty fl shows that, without a team, the tap opens no source page.
        assertEquals(null, usm.getSupportFragmentManager().findFragmentById(R.id.fl));

        WebStandIn.page(NESSMA_USM, "<div class=\"post medium-post \"><h3 class=\"entry-title\"><a href=\"/a/1\">USM 2-0 CA</a></h3></div>"
                + "<div class=\"post medium-post \"><h3 class=\"entry-title\"><a href=\"/a/2\">USM: le mercato</a></h3></div>");
        ((Spinner) news.findViewById(R.id.spVille)).setSelection(1);
        // Selection 1 is stored as equipeind 1 and team name USM; the wait covers the work that
        // writes them.
        App.waitFor(() -> General.prefManager.getIntSharedPreference("equipeind") == 1);
        assertEquals("USM", General.prefManager.getStringSharedPreference("equipe"));
        App.tap(usm, sources, 0);
        // The source's page is put in fl, with its articles in lv.
        RecyclerView list = usm.getSupportFragmentManager().findFragmentById(R.id.fl).getView().findViewById(R.id.lv);
        App.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        // Titles are read in page order, one row per post block.
        assertEquals("USM 2-0 CA", row(list, 0, R.id.tvtitrearticle));
        assertEquals("USM: le mercato", row(list, 1, R.id.tvtitrearticle));
    }

    @Test
    public void liveScoresNotifyAGoalOfAFollowedMatchAndKeepRefreshingAfterLeavingTheTab() {
        // the rows' dates blink without end: frames must not move the clock themselves, or one idle never ends
        ShadowChoreographer.setPaused(true);
        // Every MediaPlayer created is collected so the goal sound can be checked later.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registering media info for the goal resource gives the shadow player something to
        // prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.norrito/" + R.raw.goal),
                new ShadowMediaPlayer.MediaInfo());
        WebStandIn.page(LIVE, live("1 : 0"));
        UsmActivity usm = sport().get();
        View page = tab(usm, 1);
        RecyclerView list = page.findViewById(R.id.rvRencontre);
        App.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Full team names on the page become short forms in the row, while the score text is kept
        // as served.
        assertEquals("USMo|1 : 0|CA", row(list, 0, R.id.tvEquipA, R.id.tvScore, R.id.tvEquipB));
        assertEquals("EST|0 : 0|ESS", row(list, 1, R.id.tvEquipA, R.id.tvScore, R.id.tvEquipB));
        // Following row 0 is what makes its next score change raise a notification.
        App.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.followMatch));

        NotificationManager notifications = (NotificationManager) usm.getSystemService(Context.NOTIFICATION_SERVICE);
        // a third match kicks off: the refresh lists one row more than the one before
        WebStandIn.page(LIVE, live("2 : 0") + match("Stade Tunisien", "0 : 0", "CS Sfaxien"));
        // Thirty seconds of looper time bring the next refresh. The wait then requires both the
        // notification and the third row, so a single refresh must deliver both.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        App.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1 && list.getAdapter().getItemCount() == 3);
        assertEquals("ST|0 : 0|CSS", row(list, 2, R.id.tvEquipA, R.id.tvScore, R.id.tvEquipB));
        Switch follow = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.followMatch);
        // A newly listed match can be followed but is not, while row 0 keeps its check across the
        // refresh.
        assertTrue(follow.isEnabled() && !follow.isChecked());
        assertTrue(((Switch) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.followMatch)).isChecked());
        Notification goal = shadowOf(notifications).getAllNotifications().get(0);
        // The goal notification goes to channel match, which must exist on the manager. Its text
        // is the short names around the new score, for example 2 : 0.
        assertEquals("match", goal.getChannelId());
        assertTrue(notifications.getNotificationChannel("match") != null);
        assertEquals("But ...", shadowOf(goal).getContentTitle());
        assertEquals("USMo 2 : 0 CA", shadowOf(goal).getContentText());
        // One notification goes with one player, started on the goal resource.
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource("android.resource://com.norrito/" + R.raw.goal), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Leaving for tab 2 and returning must not stop the refresh. The next 30 seconds bring the
        // second goal, and the count drops back to 2 because the third match is gone from the
        // page.
        tab(usm, 2);
        tab(usm, 1);
        WebStandIn.page(LIVE, live("3 : 0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        App.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("USMo|3 : 0|CA", row(list, 0, R.id.tvEquipA, R.id.tvScore, R.id.tvEquipB));
    }

    @Test
    public void liveScoresKeepTheirRowsAndFollowedMatchWhenARefreshFails() {
        // Frames are paused here too, because the same rows are listed.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.norrito/" + R.raw.goal),
                new ShadowMediaPlayer.MediaInfo());
        WebStandIn.page(LIVE, live("1 : 0"));
        UsmActivity usm = sport().get();
        RecyclerView list = tab(usm, 1).findViewById(R.id.rvRencontre);
        App.waitFor(() -> list.getAdapter().getItemCount() == 2);
        App.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.followMatch));

        List<Runnable> held = new ArrayList<>();
        // From here each background load waits in held until run is called, so the refresh below
        // can run with no page served.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        WebStandIn.clear(); // the site does not answer this refresh
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        run(held);
        // The failed refresh keeps both rows and the last known score.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("USMo|1 : 0|CA", row(list, 0, R.id.tvEquipA, R.id.tvScore, R.id.tvEquipB));

        // The next refresh succeeds, and the follow kept through the failure turns 1 : 0 into a
        // goal notification for 2 : 0.
        WebStandIn.page(LIVE, live("2 : 0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        run(held);
        NotificationManager notifications = (NotificationManager) usm.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) being this goal shows that the failed refresh raised no notification before it.
        assertEquals("USMo 2 : 0 CA", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
    }

    /** Runs the tasks held back so far, on this thread, then what they posted back (after a frame, should one be due). */
    private static void run(List<Runnable> held) {
        // The list is copied and cleared before running, so tasks queued while these run stay in
        // held for the next call instead of changing the list being iterated.
        List<Runnable> tasks = new ArrayList<>(held);
        held.clear();
        tasks.forEach(Runnable::run);
        App.waitFor(() -> true);
    }

    private static String live(String score) {
        // Only the first match's score varies between calls; the second stays at 0 : 0.
        return match("US Monastirienne", score, "Club Africain") + match("Espérance Sportive de Tunis", "0 : 0", "Etoile Sportive du Sahel");
    }

    private static String match(String a, String score, String b) {
        // A match is a result item with three columns: first team, score, second team.
        return "<div class=\"resultat_item col-md-12 col-xs-12\"><div class=\"col-md-5 col-xs-5\">" + a
                + "</div><div class=\"col-md-2 col-xs-2\">" + score + "</div><div class=\"col-md-5 col-xs-5\">" + b + "</div></div>";
    }

    @Test
    public void fixturesListTheScheduledMatches() {
        String fixtures = "https://www.scorespro.com/soccer/tunisia/ligue-professionnelle-1/fixtures/";
        WebStandIn.page(fixtures, "<p>Pas de rencontres</p>"); // no fixtures table: the load ends with an empty list
        ActivityController<UsmActivity> sport = sport();
        View page = tab(sport.get(), 2);
        // A hidden progress bar with no table is how the empty first load shows that it has ended.
        App.waitFor(() -> page.findViewById(R.id.pbRencontre).getVisibility() == View.INVISIBLE);

        WebStandIn.page(fixtures, "<table id=\"national\"><tr><th>Date</th><th>Rencontre</th></tr><tr><td><a>Journée 12</a></td></tr>"
                + "<tr><td class=\"kick_t\">05.02 14:00</td><td><a>Club Africain</a><a></a><a>US Tataouine</a></td></tr>"
                + "<tr><td class=\"kick_t\">06.02 15:30</td><td><a>Stade Tunisien</a><a></a><a>CS Sfaxien</a></td></tr></table>");
        // Passing through stop and restart makes the tab load again, this time from the full
        // table.
        sport.pause().stop().restart().start().resume();
        RecyclerView list = page.findViewById(R.id.rvRencontre);
        App.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The kickoff cell is shown with a trailing space and the score as " - " before play. The
        // row holding only the round link gives no match, hence two rows from three.
        assertEquals("05.02 14:00 |CA| - |UST", row(list, 0, R.id.tvDateMatch, R.id.tvEquipA, R.id.tvScore, R.id.tvEquipB));
        assertEquals("06.02 15:30 |ST| - |CSS", row(list, 1, R.id.tvDateMatch, R.id.tvEquipA, R.id.tvScore, R.id.tvEquipB));
    }

    @Test
    public void squadOfTheTeamChosenInActualitesIsListedOnceWithNamesAndPositions() {
        // Each player takes two table rows, the second nearly empty.
        WebStandIn.page("https://www.transfermarkt.fr/us-monastir/startseite/verein/9890", "<table class=\"items\">"
                + player("1", "Béchir Ben Saïd", "Gardien de but", "29/11/1992") + player("10", "Aymen Mahious", "Avant-centre", "15/09/1997")
                + "</table>");
        ActivityController<UsmActivity> sport = sport();
        ((Spinner) tab(sport.get(), 0).findViewById(R.id.spVille)).setSelection(1);
        // The squad tab takes the team chosen in the news tab, so the wait is for that choice to
        // be stored.
        App.waitFor(() -> General.equipeSelected != null);
        View squad = tab(sport.get(), 3);
        RecyclerView list = squad.findViewById(R.id.rvJoueurs);
        View loading = squad.findViewById(R.id.pbJoueurs);
        // Rows can appear before the load ends, so the hidden bar is required too.
        App.waitFor(() -> list.getAdapter().getItemCount() >= 2 && loading.getVisibility() == View.INVISIBLE);
        // Labels are added by the row, for example "Poste : " before the position; the birth label
        // carries two spaces.
        assertEquals("1|Nom et Prénom : Béchir Ben Saïd|Poste : Gardien de but|Née le  : 29/11/1992",
                row(list, 0, R.id.tvNum, R.id.tvNomJoueur, R.id.tvPoste, R.id.tvNeeLe));
        assertEquals("10|Nom et Prénom : Aymen Mahious|Poste : Avant-centre|Née le  : 15/09/1997",
                row(list, 1, R.id.tvNum, R.id.tvNomJoueur, R.id.tvPoste, R.id.tvNeeLe));

        // Coming back reloads the squad without appending to it: the count stays 2, not 4.
        sport.pause().stop().restart().start().resume();
        App.waitFor(() -> loading.getVisibility() == View.INVISIBLE);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void squadOfATeamChosenWhileAnotherLoadsHoldsOnlyItsPlayers() {
        WebStandIn.page("https://www.transfermarkt.fr/us-monastir/startseite/verein/9890", "<table class=\"items\">"
                + player("1", "Béchir Ben Saïd", "Gardien de but", "29/11/1992") + "</table>");
        WebStandIn.page("https://www.transfermarkt.fr/club-africain-tunis/startseite/verein/819", "<table class=\"items\">"
                + player("16", "Atef Dkhili", "Gardien de but", "04/04/1990") + "</table>");
        View squad = tab(sport().get(), 3);
        RecyclerView list = squad.findViewById(R.id.rvJoueurs);
        Spinner teams = squad.findViewById(R.id.spEquipe);
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // The first team's load is held, and the second selection queues another before the first
        // has answered.
        teams.setSelection(1);
        App.waitFor(() -> held.size() == 1);
        teams.setSelection(2); // CA, while USM's load has not answered yet
        App.waitFor(() -> held.size() == 2);
        // Both run in queue order, the first team's load first, yet only the second team's player
        // remains, so an answer for a team no longer chosen is dropped.
        run(held);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("16|Nom et Prénom : Atef Dkhili", row(list, 0, R.id.tvNum, R.id.tvNomJoueur));
        // The bar is hidden once the chosen team's load ends, even though an older load also ran.
        assertEquals(View.INVISIBLE, squad.findViewById(R.id.pbJoueurs).getVisibility());
    }

    private static String player(String num, String name, String position, String born) {
        return "<tr><td>" + num + "</td><td></td><td></td><td></td><td>" + name + "</td><td>" + position + "</td><td>" + born
                + "</td><td></td><td></td></tr><tr><td></td><td></td></tr>";
    }

    @Test
    public void standingsOfBothGroupsAreNotRepeatedWhenComingBack() {
        // There are two chart widgets: the first fills group a and the second group b.
        WebStandIn.page("https://www.kawarji.com/ligue-1/2021-2022",
                "<div class=\"widget kopa-charts-widget\"><ul>" + team("1", "Union S. Monastirienne", "3", "10", "6", "1", "+12", "21")
                        + team("2", "Club Africain", "4", "10", "5", "1", "+7", "19") + "</ul></div>"
                        + "<div class=\"widget kopa-charts-widget\"><ul>" + team("1", "Espérance S. de Tunis", "2", "10", "8", "0", "+15", "26")
                        + "</ul></div>");
        ActivityController<UsmActivity> sport = sport();
        View table = tab(sport.get(), 4);
        RecyclerView a = table.findViewById(R.id.rvClassementa);
        RecyclerView b = table.findViewById(R.id.rvClassementb);
        App.waitFor(() -> a.getAdapter().getItemCount() == 2 && b.getAdapter().getItemCount() == 1);
        int[] columns = {R.id.tvClassement, R.id.tvNomEquipe, R.id.tvJouee, R.id.tvVictoire, R.id.tvnulle, R.id.tvDefaite,
                R.id.tvPlusMoins, R.id.tvPoints};
        // Page cells run rank, name, drawn, played, won, lost, difference, points, but the row
        // shows played, won, drawn, lost. So drawn 3, played 10, won 6, lost 1 becomes 10|6|3|1,
        // and the points get pts appended.
        assertEquals("1|Union S. Monastirienne|10|6|3|1|+12|21pts", row(a, 0, columns));
        assertEquals("2|Club Africain|10|5|4|1|+7|19pts", row(a, 1, columns));
        assertEquals("1|Espérance S. de Tunis|10|8|2|0|+15|26pts", row(b, 0, columns));

        // Coming back reloads both groups without appending: the counts stay at 2 and 1.
        sport.pause().stop().restart().start().resume();
        App.waitFor(() -> table.findViewById(R.id.pbClassement).getVisibility() == View.INVISIBLE);
        assertEquals(2, a.getAdapter().getItemCount());
        assertEquals(1, b.getAdapter().getItemCount());
    }

    private static String team(String rank, String name, String drawn, String played, String won, String lost, String diff,
            String points) {
        return "<li><span class=\"t-col width3\">" + rank + "</span><span class=\"t-col width3 tbl-col\">" + name
                + "</span><span class=\"t-col width3 tbl-col\">" + drawn + "</span><span class=\"t-col width3 tbl-col\">" + played
                + "</span><span class=\"t-col width3 tbl-col\">" + won + "</span><span class=\"t-col width3 mb-col\">" + lost
                + "</span><span class=\"t-col width3\">" + diff + "</span><span class=\"t-col width2\">" + points + "</span></li>";
    }

    @Test
    public void roundOfAGroupListsItsMatchesAndScores() {
        // In group A's calendar each item div is one round. The first round has one result and the
        // second has two, one of them unplayed.
        WebStandIn.page("https://www.kawarji.com/calendrier/ligue1GrA/2021-2022",
                "<div class=\"col-md-12 col-xs-12 competition-calendrier-item\">" + result("CA <b class=\"pull-right\">1</b> ST <b class=\"pull-right\">1</b>")
                        + "</div><div class=\"col-md-12 col-xs-12 competition-calendrier-item\">"
                        + result("EST <b class=\"pull-right\">1</b> USMo <b class=\"pull-right\">0</b>") + result("OB UST") + "</div>");
        UsmActivity usm = sport().get();
        View round = tab(usm, 5);
        ((Spinner) round.findViewById(R.id.spGroupe)).setSelection(1);
        // An always-true wait gives the group choice's posted work a turn before the round is
        // picked.
        App.waitFor(() -> true);
        ((Spinner) round.findViewById(R.id.spJournee)).setSelection(2);
        RecyclerView list = round.findViewById(R.id.rvJournee);
        // Round selection 2 reads the second item div. The bold numbers make 1 - 0, and a pair
        // with no numbers gets " - ".
        App.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("EST|1 - 0|USMo", row(list, 0, R.id.tvEquipA, R.id.tvScore, R.id.tvEquipB));
        assertEquals("OB| - |UST", row(list, 1, R.id.tvEquipA, R.id.tvScore, R.id.tvEquipB));
    }

    @Test
    public void roundOfAGroupIsDownloadedAgainAfterAFailureAndShownAlone() {
        View round = tab(sport().get(), 5);
        RecyclerView list = round.findViewById(R.id.rvJournee);
        Spinner rounds = round.findViewById(R.id.spJournee);
        List<Runnable> held = new ArrayList<>();
        // From here loads are held, so the first one can run while no calendar is served.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ((Spinner) round.findViewById(R.id.spGroupe)).setSelection(1);
        App.waitFor(() -> true);
        rounds.setSelection(1);
        App.waitFor(() -> held.size() == 1);
        run(held); // the calendar is not served yet
        // A failed download leaves the list empty.
        assertEquals(0, list.getAdapter().getItemCount());

        WebStandIn.page("https://www.kawarji.com/calendrier/ligue1GrA/2021-2022",
                "<div class=\"col-md-12 col-xs-12 competition-calendrier-item\">" + result("CA <b class=\"pull-right\">1</b> ST <b class=\"pull-right\">1</b>")
                        + "</div><div class=\"col-md-12 col-xs-12 competition-calendrier-item\">"
                        + result("EST <b class=\"pull-right\">1</b> USMo <b class=\"pull-right\">0</b>") + "</div>");
        // A new round choice downloads again rather than reusing the failed try; this page has
        // just two rounds.
        rounds.setSelection(2);
        App.waitFor(() -> held.size() == 1);
        run(held);
        // Only round 2's one match shows, and nothing of round 1 is merged in.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("EST|1 - 0|USMo", row(list, 0, R.id.tvEquipA, R.id.tvScore, R.id.tvEquipB));

        rounds.setSelection(1);
        App.waitFor(() -> held.size() == 1);
        rounds.setSelection(2); // before round 1 is shown
        App.waitFor(() -> held.size() == 2);
        run(held);
        // Both loads run, round 1's first, yet only round 2's single row remains, so a round no
        // longer chosen is not shown.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("EST|1 - 0|USMo", row(list, 0, R.id.tvEquipA, R.id.tvScore, R.id.tvEquipB));
    }

    private static String result(String text) {
        // In one result cell, the names and bold scores share one text.
        return "<div class=\"col-md-1 col-xs-1 competition-calendrier-item-resultat\">" + text + "</div>";
    }
}
