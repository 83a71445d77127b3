/*
 * Drives the adhan job, the alarm it arms, the ring service and the rearm service under
 * Robolectric. The web is stubbed by WebStandIn, and MediaPlayer and TelephonyManager are
 * shadowed. setUp resets the stub and the static database, makes every sound a minute long and
 * records each player. The helpers follow the real chain: ring fires the armed PendingIntent,
 * idles the main looper so the receiver runs, then builds ServiceAlarmAlert from the intent it
 * started. rearm builds the AlarmService that the ring started, and switchOff rewrites a row
 * before rerunning AlarmService.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norrito.R;

import database.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Calendar;
import java.util.List;

import metier.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubweb.WebStandIn;
import support.App;
import ui.activity.PrayActivityTest;

/** The adhan job (job 2): daily refresh, the next active alarm rings, then the next is armed or none. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdhanJobserviceTest.CallStateLater.class)
public class AdhanJobserviceTest {
    /** As on a device, a new phone state listener gets the current call state later on its looper, not inside listen(). */
    @Implements(TelephonyManager.class)
    public static class CallStateLater extends ShadowTelephonyManager {
        @Override
        protected void initListener(PhoneStateListener listener, int flags) {
            // super.initListener delivers the current call state. Posting it makes that state
            // arrive only once the main looper runs, after the service has registered its
            // listener.
            new Handler(Looper.getMainLooper()).post(() -> super.initListener(listener, flags));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        WebStandIn.clear();
        WebStandIn.start();
        Database.deactivate(); // the store is static, each test has new app data
        // Every source reports a length of 60000 ms with no preparation delay, so the adhan is
        // still playing when the asserts run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Players are recorded in creation order: index 0 belongs to the first ring, index 1 to
        // the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private long armedAt() {
        // peek leaves the alarm scheduled, unlike getNextScheduledAlarm in ring, so the time can
        // be checked again and again.
        return shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs();
    }

    /** AlarmManager fires the armed alarm; the adhan service starts from the intent its receiver made. */
    private ServiceAlarmAlert ring() throws Exception {
        // Sending the PendingIntent delivers the broadcast. The receiver runs only when the main
        // looper is idled next.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceAlarmAlert.class.getName(), started.getComponent().getClassName());
        // The service is created and given its first command (start id 1) with the exact intent
        // the receiver built.
        return Robolectric.buildService(ServiceAlarmAlert.class, started).create().startCommand(0, 1).get();
    }

    /** The AlarmService that the ring's broadcast started. */
    private void rearm() {
        // Idling lets the broadcast sent by the ring reach the receiver that starts AlarmService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
    }

    /** Switches a prayer off as its switch does, then AlarmService runs. */
    private void switchOff(int id, String name) {
        Database.init(app);
        // Rewrites the row that has this id and name, as the prayer's switch would. The fresh
        // AlarmService run then arms from the updated table.
        Database.update(new Alarm(id, 0, Calendar.getInstance(), "**", true, name, Alarm.Difficulty.EASY));
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
    }

    private void press(ServiceAlarmAlert alert, Notification.Action action) throws Exception {
        action.actionIntent.send();
        // The action's intent starts the service again. It is handed to the same running alert as
        // a second command (start id 2), as the system would deliver it.
        alert.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
    }

    @Test
    public void aRefreshThatFailedIsMadeAgainOnTheNextRun() {
        // Only icha is active. No page is registered yet, so the first run cannot fetch the times.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("icha", 1).commit();
        AdhanJobservice job = Robolectric.buildService(AdhanJobservice.class).create().get();
        assertTrue(job.onStartJob(null)); // the site does not answer
        App.waitFor(() -> shadowOf(job).getIsJobFinished());
        // A failed refresh arms nothing.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // givePage returns the trigger times the stub serves; at[5] is the one expected to be
        // armed.
        long[] at = PrayActivityTest.givePage(2, 3, 4, 5, 6, 1);
        AdhanJobservice next = Robolectric.buildService(AdhanJobservice.class).create().get();
        assertTrue(next.onStartJob(null)); // the next run, the same day
        App.waitFor(() -> shadowOf(next).getIsJobFinished());
        // The failed run stored no times, so this second run the same day fetches again and arms
        // the alarm.
        assertEquals(at[5], armedAt());
    }

    @Test
    public void dailyRefreshArmsNextAdhanWhichRingsThenNextOrNoneIsArmed() throws Exception {
        long[] at = PrayActivityTest.givePage(2, 3, 4, 5, 6, 1); // icha rings first, in an hour
        // Both fajr and icha are active, so ringing and switching off can be checked in turn.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("fajr", 1).putInt("icha", 1).commit();
        AdhanJobservice job = Robolectric.buildService(AdhanJobservice.class).create().get();
        assertTrue(job.onStartJob(null)); // first run of the day: the job goes on until the times are in the alarm table
        App.waitFor(() -> shadowOf(job).getIsJobFinished());
        Database.init(app);
        // The fetched times were written to the alarm table as 5 rows.
        assertEquals(5, Database.getAll().size());
        assertEquals(at[5], armedAt()); // armed from the new times
        assertFalse(job.onStartJob(null)); // a later run the same day: no new fetch, the next active alarm is armed
        // The page was requested exactly once, which shows the later run did not fetch again.
        assertEquals(1, Collections.frequency(new ArrayList<>(WebStandIn.requests()), PrayActivityTest.MUSLIMPRO));
        assertEquals(at[5], armedAt());

        ServiceAlarmAlert alert = ring();
        Notification n = shadowOf(alert).getLastForegroundNotification();
        assertEquals("اذان", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification text names the prayer that rang and offers two actions.
        assertEquals("icha", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, n.actions.length);
        // icha uses the regular adhan sound; fajr has its own sound, checked further down.
        assertEquals(R.raw.adhan, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Ringing starts AlarmService, which arms again. With icha still active, the armed time
        // stays at[5].
        rearm();
        assertEquals(at[5], armedAt());

        // Action 1 stops only the vibration while the sound goes on. Action 0 then ends the
        // foreground service and takes the player to END.
        press(alert, n.actions[1]);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(players.get(0).isPlaying());
        press(alert, n.actions[0]);
        assertTrue(shadowOf(alert).isForegroundStopped());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        switchOff(5, "icha");
        // With icha off, the next active prayer, fajr, is armed at at[0].
        assertEquals(at[0], armedAt());
        ring();
        // The second ring creates a second player, which plays the fajr sound.
        assertEquals(R.raw.adhan_fajr, shadowOf(players.get(1)).getSourceResId());
        rearm();
        assertEquals(at[0], armedAt());
        switchOff(1, "fajr");
        // With no prayer left active, no alarm stays scheduled.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
