/*
 * Runs as a scheduled job that refreshes the day's five prayer alarms and arms the next one.
 * onStartJob compares today's date with the day last saved in preferences. When they differ,
 * getPrayers either scrapes the times from a web page on an AsyncTask or, offline, computes them
 * with the adhan library from PrayersFragment's coordinates. Both paths fill the five time fields
 * and call insertIntoDatabase, which replaces the alarm table and records the day. getNext then
 * picks the first active alarm in Alarm's comparator order and schedules it, both at job start and
 * again when an online fetch ends.
 */
package services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import database.Database;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import metier.Alarm;
import metier.PrefManager;

import model.salat1.SalatTiming;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import staticclass.General;
import staticclass.Network;

import ui.fragment.PrayersFragment;

public class AdhanJobservice extends JobService {
    /**
     * Rebuilt on each insertIntoDatabase call and holds the five alarms that replace the table.
     */
    private List<Alarm> alarms;
    /**
     * Each time is text of the form hours:minutes, as insertIntoDatabase parses it; it is set
     * either from the page or from the offline calculation.
     */
    private String fajrTime;
    private String dhohrTime;
    private String asrTime;
    private String moghrobTime;
    private String ichaTime;
    /** The running job, finished once the day's fetch has ended. */
    private JobParameters params;
    private Prayers prayers;
    /** The day this run refreshes, recorded once its times are in the alarm table. */
    private String daypray;


    /**
     * Fetches the times off the main thread. publishProgress hands them to onProgressUpdate, which
     * runs on the main thread, so the fields and the database are written there.
     */
    private class Prayers extends AsyncTask<Void, SalatTiming, Void> {

        private Elements links = null;
        private Document doc = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected void onProgressUpdate(SalatTiming... times) {
            super.onProgressUpdate(times);
            // Only the first SalatTiming is read, and muslimpro publishes exactly one; the
            // chourouk time is fetched but not stored.
            fajrTime = times[0].getFajr();
            dhohrTime = times[0].getDhohr();
            asrTime = times[0].getAsr();
            moghrobTime = times[0].getMoghrob();
            ichaTime = times[0].getIcha();
            insertIntoDatabase();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // the times fetched, if any, are in the table now: the next adhan is armed from them
            Alarm a = getNext();
            if (a != null) {
                a.schedule(getApplicationContext());
            }
            jobFinished(params, false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The page and its query parameters are fixed, so online times always come from that
            // one page, whatever coordinates the offline path would use.
            muslimpro("https://www.muslimpro.com/fr/Horaires-prieres-Monastir-Tunisia-2473493?date=&convention=Tunisia&asrjuristic=Standard");
            return null;
        }

        private void muslimpro(String url) {
            String fajr = "";
            String chourouk = "";
            String dhohr = "";
            String asr = "";
            String moghrob = "";
            String icha = "";
            try {

                Connection connection = Jsoup.connect(url);

                connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc = connection.get();
                // The first six matching elements are read in the order fajr, chourouk, dhohr,
                // asr, moghrob, icha. The first "jam-solat" child of each gives its time text.
                links = doc.getElementsByClass("d-flex justify-content-between");
                fajr = links.get(0).getElementsByClass("jam-solat").get(0).text();
                chourouk = links.get(1).getElementsByClass("jam-solat").get(0).text();
                dhohr = links.get(2).getElementsByClass("jam-solat").get(0).text();
                asr = links.get(3).getElementsByClass("jam-solat").get(0).text();
                moghrob = links.get(4).getElementsByClass("jam-solat").get(0).text();
                icha = links.get(5).getElementsByClass("jam-solat").get(0).text();
                // Any failure above, such as a network error or a page with fewer rows, is
                // swallowed and nothing is published. insertIntoDatabase then does not run and
                // daypray stays unsaved, so the next job tries again.
                publishProgress(new SalatTiming(fajr, chourouk, dhohr, asr, moghrob, icha));
            } catch (Exception e) {
            }
        }

    }

    /**
     * Both branches end in insertIntoDatabase. Online, that happens later on the main thread;
     * offline, it happens now, before onStartJob calls getNext.
     */
    public void getPrayers() {

        if (Network.isNetworkAvailable(getApplicationContext())) {
            prayers = new Prayers();
            prayers.execute();
        } else {
            PrayerTimes prayerTimes;
            Coordinates coordinates = new Coordinates(PrayersFragment.latitude, PrayersFragment.longitude);
            DateComponents dateComponents = DateComponents.from(new Date());
            // Uses the Karachi parameters with the Shafi madhab for asr; the web page uses its own
            // convention given in the URL.
            CalculationParameters params = CalculationMethod.KARACHI.getParameters();
            params.madhab = Madhab.SHAFI;
            prayerTimes = new PrayerTimes(coordinates, dateComponents, params);
            // Each time is built as the Date's local hours, ':', then minutes, which is the shape
            // insertIntoDatabase splits.
            fajrTime = PrayersFragment.formatTime(prayerTimes.fajr.getHours()) + ":" + PrayersFragment.formatTime(prayerTimes.fajr.getMinutes());
            dhohrTime = PrayersFragment.formatTime(prayerTimes.dhuhr.getHours()) + ":" + PrayersFragment.formatTime(prayerTimes.dhuhr.getMinutes());
            asrTime = PrayersFragment.formatTime(prayerTimes.asr.getHours()) + ":" + PrayersFragment.formatTime(prayerTimes.asr.getMinutes());
            moghrobTime = PrayersFragment.formatTime(prayerTimes.maghrib.getHours()) + ":" + PrayersFragment.formatTime(prayerTimes.maghrib.getMinutes());
            ichaTime = PrayersFragment.formatTime(prayerTimes.isha.getHours()) + ":" + PrayersFragment.formatTime(prayerTimes.isha.getMinutes());
            insertIntoDatabase();
        }

    }

    /**
     * Builds one Alarm per prayer, with ids 1 to 5, set to today at the given hour and minute and
     * active only when that prayer's preference is 1. An exception before the database step leaves
     * both the table and the saved day as they were.
     */
    private void insertIntoDatabase() {
        try {
            Calendar calendar = Calendar.getInstance();
            Alarm alarm;
            alarms = new ArrayList<>();
            // Only hour and minute are set, and the other fields keep the current time's values;
            // for example, "05:12" splits into 5 and 12.
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fajrTime.split(":")[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(fajrTime.split(":")[1]));
            alarm = new Alarm(1, (General.prefManager.getIntSharedPreference("fajr") == 1) ? 1 : 0, calendar, "**", true, "fajr", Alarm.Difficulty.EASY);
            alarms.add(alarm);
            Calendar cal2 = Calendar.getInstance();
            cal2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dhohrTime.split(":")[0]));
            cal2.set(Calendar.MINUTE, Integer.parseInt(dhohrTime.split(":")[1]));
            alarm = new Alarm(2, (General.prefManager.getIntSharedPreference("dhohr") == 1) ? 1 : 0, cal2, "**", true, "dhohr", Alarm.Difficulty.EASY);
            alarms.add(alarm);
            Calendar cal3 = Calendar.getInstance();
            cal3.set(Calendar.HOUR_OF_DAY, Integer.parseInt(asrTime.split(":")[0]));
            cal3.set(Calendar.MINUTE, Integer.parseInt(asrTime.split(":")[1]));
            alarm = new Alarm(3, (General.prefManager.getIntSharedPreference("asr") == 1) ? 1 : 0, cal3, "**", true, "asr", Alarm.Difficulty.EASY);
            alarms.add(alarm);
            Calendar cal4 = Calendar.getInstance();
            cal4.set(Calendar.HOUR_OF_DAY, Integer.parseInt(moghrobTime.split(":")[0]));
            cal4.set(Calendar.MINUTE, Integer.parseInt(moghrobTime.split(":")[1]));
            alarm = new Alarm(4, (General.prefManager.getIntSharedPreference("moghrob") == 1) ? 1 : 0, cal4, "**", true, "moghrob", Alarm.Difficulty.EASY);
            alarms.add(alarm);
            Calendar cal5 = Calendar.getInstance();
            cal5.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ichaTime.split(":")[0]));
            cal5.set(Calendar.MINUTE, Integer.parseInt(ichaTime.split(":")[1]));
            alarm = new Alarm(5, (General.prefManager.getIntSharedPreference("icha") == 1) ? 1 : 0, cal5, "**", true, "icha", Alarm.Difficulty.EASY);
            alarms.add(alarm);
            // The table is cleared before the five new alarms go in, so it never mixes days.
            // daypray is saved last, so it is recorded only when the inserts did not throw.
            Database.init(getApplicationContext());
            Database.deleteAll();
            Database.insertAll(alarms);
            General.prefManager.saveStringSharedPreference("daypray", daypray);

        } catch (Exception ex) {

        }
    }


    /**
     * Same selection as AlarmService.getNext: the TreeSet orders the active alarms by Alarm's
     * comparator and the first is returned. Alarms that the comparator ranks equal collapse into
     * one entry, and the method returns null when no alarm is active.
     */
    private Alarm getNext() {
        TreeSet<Alarm> listeprochaineAlarm;
        listeprochaineAlarm = new TreeSet<>(new Alarm());
        Database.init(getApplicationContext());
        List<Alarm> alarms = Database.getAll();
        listeprochaineAlarm.clear();
        for (Alarm alarm : alarms) {
            if (alarm.getAlarmActive() == 1)
                listeprochaineAlarm.add(alarm);
        }
        if (listeprochaineAlarm.iterator().hasNext()) {
            return listeprochaineAlarm.iterator().next();
        }
        return null;
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        params = job;

        // The job may run in a fresh process, so the shared PrefManager is built here before
        // insertIntoDatabase reads it.
        General.prefManager = new PrefManager(getApplicationContext());
        General.prefManager.initSharedPreference();
        String savedDaypray = General.prefManager.getStringSharedPreference("daypray");
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so day 5 of March gives "5/2/" followed by the year; only
        // equality with the saved string matters.
        daypray = cal.get(Calendar.DAY_OF_MONTH) + "/" + cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.YEAR);
        // The day is recorded by insertIntoDatabase once its times are saved, so a failed fetch is
        // made again on the next run.
        if (savedDaypray.length() == 0 || daypray.compareTo(savedDaypray) != 0) {
            getPrayers();
        }
        // Offline, the new times are already in the table at this point. Online, this still arms
        // from the old table, and onPostExecute arms again once the fetch ends.
        Alarm a = getNext();

        if (a != null) {
            a.schedule(getApplicationContext());
        }

        // While the fetch started above runs, the job goes on: its onPostExecute finishes it.
        return prayers != null && prayers.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * Returning false asks the system not to retry a job that was stopped.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
