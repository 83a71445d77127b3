/*
 * Tests the prayer screen in Robolectric with three data sources: a stubbed web page giving six
 * times, an offline calculation with no network, and simulated sensor readings for the compass
 * tab. The Fajr test follows one switch through several stages: the preference it sets, the Alarm
 * row it stores, the job it schedules, and the alarm that job arms. WebStandIn's pages and request
 * log and the static Database store are shared by every test. For that reason clear resets both
 * before each test.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.google.android.material.tabs.TabLayout;
import com.norrito.R;

import database.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import metier.Alarm;
import metier.SerializeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import reciever.AlarmAlertBroadcastReciever;
import services.AdhanJobservice;
import stubweb.WebStandIn;
import support.App;
import ui.fragment.MequeFragment;
import ui.fragment.PrayersFragment;

/** Prière: the day's times (site, else computed offline), a switch arming its adhan, the Qibla compass. */
@RunWith(RobolectricTestRunner.class)
public class PrayActivityTest {
    /**
     * The page the screen is expected to read. givePage registers HTML under it, and the Fajr test
     * counts the requests made to it.
     */
    public static final String MUSLIMPRO = "https://www.muslimpro.com/fr/Horaires-prieres-Monastir-Tunisia-2473493?date=&convention=Tunisia&asrjuristic=Standard";

    @Before
    public void clear() {
        WebStandIn.clear();
        WebStandIn.start(); // before any fetch resolves a host name
        Database.deactivate(); // the store is static, each test has new app data
    }

    /** The six times the page lists (fajr, chourouk, dhohr, asr, maghreb, icha), one hour apart from now on; returns their instants. */
    public static long[] givePage(int... hours) {
        StringBuilder html = new StringBuilder();
        // The current time is cut down to the whole minute because the page only shows HH:mm,
        // while the armed alarm is compared to the millisecond. For example, 10:17:42.500 becomes
        // 10:17:00.000, and hour 1 then gives 11:17:00.000.
        long minute = System.currentTimeMillis() / 60000 * 60000;
        long[] at = new long[hours.length];
        for (int i = 0; i < hours.length; i++) {
            // The long literal makes the product long, so large hour counts cannot overflow an
            // int.
            at[i] = minute + hours[i] * 3600000L;
            // One bold element per time, in the order given, so the first argument becomes fajr.
            html.append("<div class=\"d-flex justify-content-between\"><b class=\"jam-solat\">").append(hhmm(at[i])).append("</b></div>");
        }
        WebStandIn.page(MUSLIMPRO, html.toString());
        return at;
    }

    static String hhmm(long millis) {
        // Uses a fixed US locale for the digits and the JVM's default time zone.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * Returns the root view of the first attached fragment of the given type. The test fails if no
     * such fragment is attached.
     */
    private static View tab(Pray_Activity pray, Class<? extends Fragment> type) {
        for (Fragment f : pray.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Reads the eight views in layout order. The page gives only six times, so the expected
     * strings repeat dhohr and maghreb for tvsun and tvsunset.
     */
    private static String times(View v) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.tvfajr, R.id.tvsunrise, R.id.tvdhor, R.id.tvsun, R.id.tvasr, R.id.tvmoghrob, R.id.tvsunset, R.id.tvicha}) {
            s.append(((TextView) v.findViewById(id)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void timesFromSiteAndFajrSwitchArmsItsAdhan() throws Exception {
        long[] at = givePage(1, 2, 3, 4, 5, 6);
        Pray_Activity pray = App.tile(8, Pray_Activity.class);
        View v = tab(pray, PrayersFragment.class);
        String f = hhmm(at[0]), c = hhmm(at[1]), d = hhmm(at[2]), a = hhmm(at[3]), m = hhmm(at[4]), i = hhmm(at[5]);
        // Polls until the page's times replace whatever the screen showed first.
        App.waitFor(() -> times(v).equals(String.join(" ", f, c, d, d, a, m, m, i)));

        App.click(v.findViewById(R.id.switchFajr));
        // The switch records 1 under "fajr" in the default preferences.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(pray).getInt("fajr", 0));
        // Opens the static store on this context so the row the switch wrote can be read.
        Database.init(pray);
        Alarm row = Database.getAll().get(0);
        assertEquals(1, row.getAlarmActive());
        assertEquals(f, row.getAlarmTimeString());

        // the adhan job, as the scheduler runs the job the switch scheduled
        JobScheduler scheduler = (JobScheduler) pray.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The switch's job is pending under id 2 and targets AdhanJobservice.
        assertEquals(AdhanJobservice.class.getName(), scheduler.getPendingJob(2).getService().getClassName());
        // Runs the job at once, with null parameters, rather than waiting for the scheduler.
        Robolectric.buildService(AdhanJobservice.class).create().get().onStartJob(null);
        ShadowAlarmManager.ScheduledAlarm armed = shadowOf((AlarmManager) pray.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm fires exactly at the fajr instant from givePage, which is why that instant was
        // aligned to the minute.
        assertEquals(at[0], armed.getTriggerAtMs());
        assertEquals(AlarmAlertBroadcastReciever.class.getName(), shadowOf(armed.operation).getSavedIntent().getComponent().getClassName());
        // The Alarm travels in the intent as serialized bytes under "alarm".
        Alarm alarm = (Alarm) SerializeHelper.deserialize(shadowOf(armed.operation).getSavedIntent().getByteArrayExtra("alarm"));
        assertEquals("fajr", alarm.getAlarmName());
        App.waitFor(() -> Collections.frequency(new ArrayList<>(WebStandIn.requests()), MUSLIMPRO) == 2); // the job's daily refresh read the site too
    }

    @Test
    public void onlyTimesTheSiteGaveAreSavedEvenOnceTheScreenIsLeft() {
        HomeScreenActivity home = App.home();
        Intent intent = App.tap(home, home.findViewById(R.id.rvMenu), 8);
        List<Runnable> held = new ArrayList<>();
        // Background tasks are now queued in held instead of running, so the test decides when
        // each fetch runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // The first screen is created while no page is registered.
        Robolectric.buildActivity(Pray_Activity.class, intent).setup();
        run(held); // the site does not answer
        Database.init(RuntimeEnvironment.getApplication());
        // A failed fetch stores nothing, so any times computed offline are not saved.
        assertEquals(0, Database.getAll().size());

        long[] at = givePage(1, 2, 3, 4, 5, 6);
        ActivityController<Pray_Activity> pray = Robolectric.buildActivity(Pray_Activity.class, intent).setup();
        pray.pause().stop().destroy(); // left before the site answers
        // This fetch runs after the activity is destroyed, yet its times still reach the store.
        run(held);
        assertEquals(hhmm(at[0]), Database.getAll().get(0).getAlarmTimeString());
    }

    /** Runs the tasks held back so far, on this thread, then what they posted back. */
    private static void run(List<Runnable> held) {
        // The copy is taken and held is cleared before running, so tasks that queue more work
        // during this pass are kept for the next call. Iterating held directly while add is called
        // on it would throw.
        List<Runnable> tasks = new ArrayList<>(held);
        held.clear();
        tasks.forEach(Runnable::run);
        App.waitFor(() -> true);
    }

    @Test
    public void offlineTimesComputedForMonastir() {
        // With the default network inactive, the screen computes the times itself.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Pray_Activity pray = App.tile(8, Pray_Activity.class);
        CalculationParameters p = CalculationMethod.KARACHI.getParameters();
        p.madhab = Madhab.SHAFI;
        // The expected times come from the same library with Karachi parameters, the Shafi madhab,
        // these coordinates and today's date. The screen must show exactly these times at minute
        // precision.
        PrayerTimes t = new PrayerTimes(new Coordinates(35.616979407695005, 11.01497442117644), DateComponents.from(new Date()), p);
        String d = hhmm(t.dhuhr.getTime()), m = hhmm(t.maghrib.getTime());
        assertEquals(String.join(" ", hhmm(t.fajr.getTime()), hhmm(t.sunrise.getTime()), d, d, hhmm(t.asr.getTime()), m, m,
                hhmm(t.isha.getTime())), times(tab(pray, PrayersFragment.class)));
    }

    /** Readings of a phone lying flat, the magnetic field's north part along its top (0°) or to its left (90°). */
    private static void heading(SensorManager sm, Sensor acc, Sensor mag, float[] field) {
        // Sends the same pair of readings 400 times. Each pair is gravity along +z (the phone face
        // up) followed by the given field.
        for (int n = 0; n < 400; n++) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {0, 0, 9.81f}).build());
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, field).build());
        }
    }

    /** The angle a view's rotation animation leaves it at. */
    private static double angle(View view) {
        Animation an = view.getAnimation();
        Transformation t = new Transformation();
        // Sets the view and its parent to 100 by 100, then samples the animation at 0 ms to start
        // it and at 10000 ms to read it late, where it is taken as finished.
        an.initialize(100, 100, 100, 100);
        an.getTransformation(0, t);
        an.getTransformation(10000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // A rotation matrix holds cos in MSCALE_X and sin in MSKEW_Y, so atan2 recovers the angle
        // in (-180, 180]. For 111.65°, sin is about 0.930 and cos is about -0.368, and atan2 gives
        // back 111.65.
        return Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    @Test
    public void qiblaArrowStaysAtBearingAsTheDialTurns() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sm).addSensor(acc);
        shadowOf(sm).addSensor(mag);
        Pray_Activity pray = App.tile(8, Pray_Activity.class);
        ((TabLayout) pray.findViewById(R.id.tlprayers)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View v = tab(pray, MequeFragment.class);
        String text = ((TextView) v.findViewById(R.id.text_up)).getText().toString();
        assertTrue(text, text.startsWith("Direction de la Qibla : 111.65"));

        // The field's north part lies along +y, the top of the phone, so the dial sits at 0 and
        // the arrow sits at the bearing.
        heading(sm, acc, mag, new float[] {0, 20, -40});
        assertEquals(0, angle(v.findViewById(R.id.ivboussoule)), 0.5);
        assertEquals(111.65, angle(v.findViewById(R.id.ivquibla)), 0.5);
        // The north part now lies along -x, so the dial turns to -90. The arrow turns with it to
        // 111.65 - 90 = 21.65, which keeps it on the same bearing from north.
        heading(sm, acc, mag, new float[] {-20, 0, -40});
        assertEquals(-90, angle(v.findViewById(R.id.ivboussoule)), 0.5);
        assertEquals(21.65, angle(v.findViewById(R.id.ivquibla)), 0.5);
    }
}
