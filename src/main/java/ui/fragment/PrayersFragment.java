/*
 * Shows the day's five prayer times plus sunrise, midday and sunset, and lets the user switch an
 * alarm on or off for each prayer. When the view is created, stored alarm rows fill the switches
 * and time labels. getPrayers then refreshes the times, either from a scraped web page on a
 * background task when any network is connected, or from a local astronomical calculation at fixed
 * coordinates. Every refresh rewrites all five alarm rows from what the labels and switches show,
 * and every switch change rewrites its own row; both paths then schedule the periodic alarm job.
 * The time labels are the shared state: alarm times are parsed back out of their "HH:mm" text.
 */
package ui.fragment;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.norrito.R;

import database.Database;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import metier.AdMob;
import metier.Alarm;
import metier.PrefManager;

import model.salat1.ApiSalat;
import model.salat1.Salat;
import model.salat1.SalatTiming;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import services.AdhanJobservice;

import staticclass.Constants;

import ui.activity.Pray_Activity;

public class PrayersFragment extends Fragment {

    /**
     * Replaced by the fragment's own context in onCreateView, so it is set even when the no-arg
     * constructor was used.
     */
    private Context ctx;
    private PrefManager prefManager;

    private Switch switchFajr;
    private Switch switchDhohr;
    private Switch switchAsr;
    private Switch switchMoghrob;
    private Switch switchIcha;

    private TextView tvfajr;
    private TextView tvsunrise;
    private TextView tvmidday;
    private TextView tvsunset;

    private TextView tvdhohr;
    private TextView tvasr;
    private TextView tvmoghrob;
    private TextView tvicha;

    private View v;
    private TextView text_down;

    /**
     * Filled from Database in onViewCreated, where indexes 0 to 4 are read as fajr, dhohr, asr,
     * moghrob and icha; insertIntoDatabase rebuilds it in that same order.
     */
    private List<Alarm> alarms;

    /**
     * Used by the offline calculation in getPrayers. Because these are public and static, any
     * class can reassign them, and the next offline calculation uses whatever values are set at
     * that moment.
     */
    public static double latitude = 35.616979407695005;
    public static double longitude = 11.01497442117644;


    private Pray_Activity pray_activity;

    /**
     * Builds a job with id Constants.C_JOBALARMID that runs AdhanJobservice every 1000 * 60 * 15 =
     * 900000 ms (15 minutes) and persists across reboots. Scheduling again with the same id
     * replaces the pending job, so the many calls made after each switch change keep a single job
     * rather than stacking copies.
     */
    public void callAlarmservice(Context context, boolean status) {
        // call Alarm jobservice's
        ComponentName componentName = new ComponentName(context, AdhanJobservice.class);
        JobInfo info = new JobInfo.Builder(Constants.C_JOBALARMID, componentName)
                .setPeriodic(1000 * 60 * 15)
                .setPersisted(true)
                .build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(info);
    }

    /**
     * Keeps the given context until onCreateView replaces it. When the framework recreates the
     * fragment it uses the no-arg constructor, so nothing stored here can be relied on after
     * recreation.
     */
    public PrayersFragment(Context ctx, Pray_Activity pray_activity) {
        this.ctx = ctx;
        this.pray_activity = pray_activity;
    }

    /**
     * Returns true as soon as any network reported by ConnectivityManager is in the CONNECTED
     * state. A missing manager or an empty or null network list gives false. It reads ctx, so it
     * must run after onCreateView has set it.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        if (allNetworkInfo != null && allNetworkInfo.length > 0) {
            for (int index = 0; index < allNetworkInfo.length; index++) {
                if (allNetworkInfo[index].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public PrayersFragment() {
    }

    /**
     * Binds every switch and label. It must run before anything in onViewCreated touches them,
     * which is why onViewCreated calls it first.
     */
    private void init(View v) {
        switchFajr = v.findViewById(R.id.switchFajr);
        switchDhohr = v.findViewById(R.id.switchDhohr);
        switchAsr = v.findViewById(R.id.switchAsr);
        switchMoghrob = v.findViewById(R.id.switchMoghrob);
        switchIcha = v.findViewById(R.id.switchIcha);
        tvfajr = v.findViewById(R.id.tvfajr);

        tvsunrise = v.findViewById(R.id.tvsunrise);
        tvmidday = v.findViewById(R.id.tvsun);
        tvsunset = v.findViewById(R.id.tvsunset);

        tvdhohr = v.findViewById(R.id.tvdhor);
        tvasr = v.findViewById(R.id.tvasr);
        tvmoghrob = v.findViewById(R.id.tvmoghrob);
        tvicha = v.findViewById(R.id.tvicha);

        text_down = v.findViewById(R.id.text_down);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
        // Created before the listeners are registered, because each listener writes its switch
        // state through it.
        prefManager = new PrefManager(ctx);
        prefManager.initSharedPreference();

        AdMob adMob = new AdMob();
        // v is the layout stored by onCreateView, which is the same view onViewCreated receives.
        adMob.initNativeAdd(ctx, v);

        // The Database must be initialised before getAll reads the stored rows.
        Database.init(getContext());
        alarms = Database.getAll();

        // An empty table skips the restore. A table that is not empty must hold at least five
        // rows, or the get(1) to get(4) calls throw IndexOutOfBoundsException.
        if (alarms.size() > 0) {
            // The switches are set before their listeners are attached below, so restoring the
            // saved state does not fire the listeners and rewrite the rows.
            switchFajr.setChecked(alarms.get(0).getAlarmActive() == 1);
            switchDhohr.setChecked(alarms.get(1).getAlarmActive() == 1);
            switchAsr.setChecked(alarms.get(2).getAlarmActive() == 1);
            switchMoghrob.setChecked(alarms.get(3).getAlarmActive() == 1);
            switchIcha.setChecked(alarms.get(4).getAlarmActive() == 1);

            tvfajr.setText(alarms.get(0).getAlarmTimeString());
            tvdhohr.setText(alarms.get(1).getAlarmTimeString());
            tvasr.setText(alarms.get(2).getAlarmTimeString());
            tvmoghrob.setText(alarms.get(3).getAlarmTimeString());
            tvicha.setText(alarms.get(4).getAlarmTimeString());

            callAlarmservice(ctx, switchFajr.isChecked() || switchIcha.isChecked() || switchMoghrob.isChecked() ||
                    switchDhohr.isChecked() || switchAsr.isChecked());
        }


        // The offline path writes the rows at once through insertIntoDatabase, which reads the
        // switches restored above, so the saved on/off states carry over. The online path writes
        // later, from onProgressUpdate.
        getPrayers();

        // Builds today's calendar from the fajr label; for example "04:37" gives hour 4 and minute
        // 37, while the date and seconds stay at the current time. A label without ':' or with
        // non-numeric parts throws here. The listener then rewrites row id 1 with active flag 1 or
        // 0, mirrors that flag in the "fajr" preference, and reschedules the job if any switch is
        // on.
        switchFajr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tvfajr.getText().toString().split(":")[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(tvfajr.getText().toString().split(":")[1]));

                // The Database is initialised again here because the listener may fire long after
                // onViewCreated.
                Database.init(getContext());
                if (isChecked) {
                    prefManager.saveIntegerSharedPreference("fajr", 1);
                    Database.update(new Alarm(1, 1, calendar, "**",
                            true, "fajr", metier.Alarm.Difficulty.EASY));
                } else {
                    Database.update(new Alarm(1, 0, calendar, "**",
                            true, "fajr", metier.Alarm.Difficulty.EASY));
                    prefManager.saveIntegerSharedPreference("fajr", 0);
                }
                Database.deactivate();
                callAlarmservice(ctx, switchFajr.isChecked() || switchIcha.isChecked() || switchMoghrob.isChecked() ||
                        switchDhohr.isChecked() || switchAsr.isChecked());
            }
        });

        // Same steps as the fajr listener, for row id 2, the dhohr label and the "dhohr"
        // preference.
        switchDhohr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tvdhohr.getText().toString().split(":")[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(tvdhohr.getText().toString().split(":")[1]));

                Database.init(getContext());
                if (isChecked) {
                    prefManager.saveIntegerSharedPreference("dhohr", 1);
                    Database.update(new Alarm(2, 1, calendar, "**",
                            true, "dhohr", metier.Alarm.Difficulty.EASY));
                } else {
                    Database.update(new Alarm(2, 0, calendar, "**",
                            true, "dhohr", metier.Alarm.Difficulty.EASY));
                    prefManager.saveIntegerSharedPreference("dhohr", 0);
                }
                Database.deactivate();
                callAlarmservice(ctx, switchFajr.isChecked() || switchIcha.isChecked() || switchMoghrob.isChecked() ||
                        switchDhohr.isChecked() || switchAsr.isChecked());
            }
        });

        // Same steps for row id 3, the asr label and the "asr" preference. Here the row is written
        // before the preference.
        switchAsr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tvasr.getText().toString().split(":")[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(tvasr.getText().toString().split(":")[1]));
                Database.init(getContext());
                if (isChecked) {
                    Database.update(new Alarm(3, 1, calendar, "**", true, "asr", metier.Alarm.Difficulty.EASY));
                    prefManager.saveIntegerSharedPreference("asr", 1);
                } else {
                    Database.update(new Alarm(3, 0, calendar, "**", true, "asr", metier.Alarm.Difficulty.EASY));
                    prefManager.saveIntegerSharedPreference("asr", 0);
                }
                Database.deactivate();
                callAlarmservice(ctx, switchFajr.isChecked() || switchIcha.isChecked() || switchMoghrob.isChecked() ||
                        switchDhohr.isChecked() || switchAsr.isChecked());

            }
        });

        // Same steps for row id 4, the moghrob label and the "moghrob" preference.
        switchMoghrob.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tvmoghrob.getText().toString().split(":")[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(tvmoghrob.getText().toString().split(":")[1]));

                Database.init(getContext());
                if (isChecked) {
                    Database.update(new Alarm(4, 1, calendar, "**",
                            true, "moghrob", metier.Alarm.Difficulty.EASY));

                    prefManager.saveIntegerSharedPreference("moghrob", 1);
                } else {
                    Database.update(new Alarm(4, 0, calendar, "**",
                            true, "moghrob", metier.Alarm.Difficulty.EASY));

                    prefManager.saveIntegerSharedPreference("moghrob", 0);
                }
                Database.deactivate();
                callAlarmservice(ctx, switchFajr.isChecked() || switchIcha.isChecked() || switchMoghrob.isChecked() ||
                        switchDhohr.isChecked() || switchAsr.isChecked());
            }
        });

        // Same parse, row write and preference mirror for row id 5, the icha label and the "icha"
        // preference.
        switchIcha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tvicha.getText().toString().split(":")[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(tvicha.getText().toString().split(":")[1]));
                Database.init(getContext());
                if (isChecked) {
                    Database.update(new Alarm(5, 1, calendar, "**",
                            true, "icha", metier.Alarm.Difficulty.EASY));

                    prefManager.saveIntegerSharedPreference("icha", 1);
                } else {
                    Database.update(new Alarm(5, 0, calendar, "**",
                            true, "icha", metier.Alarm.Difficulty.EASY));

                    prefManager.saveIntegerSharedPreference("icha", 0);
                }
                callAlarmservice(ctx, switchFajr.isChecked() || switchIcha.isChecked() || switchMoghrob.isChecked() ||
                        switchDhohr.isChecked() || switchAsr.isChecked());
            }
        });
    }

    /**
     * Rebuilds the five alarms, ids 1 to 5, from the current label times and switch states, then
     * replaces the whole table with them. Each alarm gets its own Calendar instance, so no two
     * alarms share one object. Every label must already hold "HH:mm" text when this runs.
     */
    private void insertIntoDatabase() {
        Calendar calendar = Calendar.getInstance();
        alarms = new ArrayList<>();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tvfajr.getText().toString().split(":")[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(tvfajr.getText().toString().split(":")[1]));
        alarms.add(new Alarm(1, (switchFajr.isChecked()) ? 1 : 0, calendar, "**",
                true, "fajr", metier.Alarm.Difficulty.EASY));

        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tvdhohr.getText().toString().split(":")[0]));
        calendar1.set(Calendar.MINUTE, Integer.parseInt(tvdhohr.getText().toString().split(":")[1]));
        alarms.add(new Alarm(2, (switchDhohr.isChecked()) ? 1 : 0, calendar1, "**",
                true, "dhohr", metier.Alarm.Difficulty.EASY));

        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tvasr.getText().toString().split(":")[0]));
        calendar2.set(Calendar.MINUTE, Integer.parseInt(tvasr.getText().toString().split(":")[1]));
        alarms.add(new Alarm(3, (switchAsr.isChecked()) ? 1 : 0, calendar2, "**",
                true, "asr", metier.Alarm.Difficulty.EASY));


        Calendar calendar3 = Calendar.getInstance();
        calendar3.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tvmoghrob.getText().toString().split(":")[0]));
        calendar3.set(Calendar.MINUTE, Integer.parseInt(tvmoghrob.getText().toString().split(":")[1]));
        alarms.add(new Alarm(4, (switchMoghrob.isChecked()) ? 1 : 0, calendar3, "**",
                true, "moghrob", metier.Alarm.Difficulty.EASY));


        Calendar calendar4 = Calendar.getInstance();
        calendar4.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tvicha.getText().toString().split(":")[0]));
        calendar4.set(Calendar.MINUTE, Integer.parseInt(tvicha.getText().toString().split(":")[1]));
        alarms.add(new Alarm(5, (switchIcha.isChecked()) ? 1 : 0, calendar4, "**",
                true, "icha", metier.Alarm.Difficulty.EASY));


        Database.init(ctx);
        // Deleting before inserting leaves exactly these five rows after each refresh, instead of
        // adding another five every time.
        Database.deleteAll();
        Database.insertAll(alarms);

        callAlarmservice(ctx, switchFajr.isChecked() || switchIcha.isChecked() || switchMoghrob.isChecked() ||
                switchDhohr.isChecked() || switchAsr.isChecked());
    }

    /**
     * Keeps the inflated layout in v for onViewCreated and the ad setup, and takes the context
     * from the fragment itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_prayers, container, false);
        ctx = getContext();
        return v;
    }


    /**
     * Pads values from 0 to 9 with a leading zero, so 7 becomes "07" and 12 stays "12". This gives
     * the two-digit hours and minutes that the "HH:mm" labels need.
     */
    public static String formatTime(int time) {
        if (time <= 9) {
            return ("0" + time);
        }
        return "" + time;
    }

    /**
     * When a network is connected, the times come from the Prayers task, and the labels and rows
     * update later on the UI thread. Otherwise they are computed at once for today at latitude and
     * longitude, using KARACHI parameters with the Shafi madhab.
     */
    public void getPrayers() {
        if (isNetworkAvailable()) {
            new Prayers().execute();
        } else {
            Coordinates coordinates = new Coordinates(latitude, longitude);
            DateComponents dateComponents = DateComponents.from(new Date());


            CalculationParameters parameters = CalculationMethod.KARACHI.getParameters();
            parameters.madhab = Madhab.SHAFI;

            PrayerTimes prayerTimes = new PrayerTimes(coordinates, dateComponents, parameters);


            // getHours and getMinutes read each Date in the device's default time zone, so the
            // labels show local clock times.
            tvfajr.setText(formatTime(prayerTimes.fajr.getHours()) + ":" + formatTime(prayerTimes.fajr.getMinutes()));
            tvdhohr.setText(formatTime(prayerTimes.dhuhr.getHours()) + ":" + formatTime(prayerTimes.dhuhr.getMinutes()));
            tvasr.setText(formatTime(prayerTimes.asr.getHours()) + ":" + formatTime(prayerTimes.asr.getMinutes()));
            tvmoghrob.setText(formatTime(prayerTimes.maghrib.getHours()) + ":" + formatTime(prayerTimes.maghrib.getMinutes()));
            tvicha.setText(formatTime(prayerTimes.isha.getHours()) + ":" + formatTime(prayerTimes.isha.getMinutes()));
            tvsunrise.setText(formatTime(prayerTimes.sunrise.getHours()) + ":" + formatTime(prayerTimes.sunrise.getMinutes()));
            // The sunset label is filled from the maghrib time and the midday label from the dhuhr
            // time. No separate sunset or noon value is computed.
            tvsunset.setText(formatTime(prayerTimes.maghrib.getHours()) + ":" + formatTime(prayerTimes.maghrib.getMinutes()));
            tvmidday.setText(formatTime(prayerTimes.dhuhr.getHours()) + ":" + formatTime(prayerTimes.dhuhr.getMinutes()));
            // Runs straight after the labels are filled, so the rows hold exactly the times just
            // shown.
            insertIntoDatabase();
        }
    }

    /**
     * Copies the timings from the API response into the labels; sunset here comes from the
     * response's own sunset field. insertIntoDatabase runs whether or not data is null. With null
     * data it stores whatever times the labels already hold.
     */
    private void updateUITemp(Response<Salat> data) {
        if (data != null) {

            tvfajr.setText(data.body().getData().getTimings().getFajr());
            tvdhohr.setText(data.body().getData().getTimings().getDhuhr());
            tvasr.setText(data.body().getData().getTimings().getAsr());
            tvmoghrob.setText(data.body().getData().getTimings().getMaghrib());
            tvicha.setText(data.body().getData().getTimings().getIsha());
            tvsunrise.setText(data.body().getData().getTimings().getSunrise());
            tvsunset.setText(data.body().getData().getTimings().getSunset());
            tvmidday.setText(data.body().getData().getTimings().getDhuhr());

            alarms = new ArrayList<>();

        }
        insertIntoDatabase();
    }

    /**
     * Builds a Retrofit client with the Gson converter and requests the timings for the city
     * "monastir" and country "tunisia", with "3" as the third argument. enqueue runs the call off
     * the main thread. The labels and rows are updated only when the body's code is 200.
     */
    public void getPrayersSecondServer() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://api.aladhan.com")
                .addConverterFactory(GsonConverterFactory.create()).build();
        ApiSalat api = retrofit.create(ApiSalat.class);
        Call<Salat> call = api.getprayers("monastir", "tunisia", "3");
        call.enqueue(new Callback<Salat>() {
            @Override
            public void onResponse(Call<Salat> call, Response<Salat> response) {
                if (response.body().getCode().intValue() == 200) {
                    updateUITemp(response);
                }
            }

            @Override
            public void onFailure(Call<Salat> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the times off the main thread in doInBackground. publishProgress hands the result to
     * onProgressUpdate, which runs on the UI thread and is the only place here that touches views.
     * onPreExecute and onPostExecute do nothing beyond their defaults.
     */
    private class Prayers extends AsyncTask<Void, SalatTiming, Void> {
        private Elements links = null;
        private Document doc = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(SalatTiming... values) {
            super.onProgressUpdate(values);
            // values[0] is the single SalatTiming that muslimpro publishes.
            tvfajr.setText(values[0].getFajr());
            tvdhohr.setText(values[0].getDhohr());
            tvasr.setText(values[0].getAsr());
            tvmoghrob.setText(values[0].getMoghrob());
            tvicha.setText(values[0].getIcha());
            tvsunrise.setText(values[0].getChourouk());
            // As in the offline path, sunset shows the moghrob time and midday shows the dhohr
            // time.
            tvsunset.setText(values[0].getMoghrob());
            tvmidday.setText(values[0].getDhohr());
            // only times the site gave are saved; after a failed fetch the table keeps its rows
            insertIntoDatabase();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            muslimpro("https://www.muslimpro.com/fr/Horaires-prieres-Monastir-Tunisia-2473493?date=&convention=Tunisia&asrjuristic=Standard");
            return null;
        }

        /**
         * Sends a desktop-browser User-Agent header with the request, then reads six matched rows
         * in the order fajr, sunrise, dhohr, asr, moghrob and icha. It takes the text of the first
         * "jam-solat" element in each row. If the page has fewer rows, or a row has no such
         * element, an exception is thrown and caught below.
         */
        private void muslimpro(String url) {
            try {
                Connection connection = Jsoup.connect(url);
                connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc = connection.get();
                links = doc.getElementsByClass("d-flex justify-content-between");

                String fajr = links.get(0).getElementsByClass("jam-solat").get(0).text();
                String chourouk = links.get(1).getElementsByClass("jam-solat").get(0).text();
                String dhohr = links.get(2).getElementsByClass("jam-solat").get(0).text();
                String asr = links.get(3).getElementsByClass("jam-solat").get(0).text();
                String moghrob = links.get(4).getElementsByClass("jam-solat").get(0).text();
                String icha = links.get(5).getElementsByClass("jam-solat").get(0).text();

                // Reached only when all six times were read, so a partial result is never shown.
                publishProgress(new SalatTiming(fajr, chourouk, dhohr, asr, moghrob, icha));

            } catch (Exception e) {
            }
        }
    }
}
