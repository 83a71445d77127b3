/*
 * Robolectric tests of WeatherForcastActivity opened as tile 10, with WebStandIn answering the
 * forecast address with JSON built here and the tests reading the activity's text views.
 * giveForecast writes one entry for day 20 at 9:00, then for each of days 21 to 25 a 6:00 and a
 * 12:00 entry with different numbers, so the checks show which entries the activity picks for the
 * top panel and the five cards. asked() counts forecast requests, which lets the reopen test show
 * that a second opening sent none. Each test waits on the progress bar or the snackbar before it
 * reads anything.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norrito.R;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubweb.WebStandIn;
import support.App;

/** Job 29: Météo tile → 5-day forecast from the forecast API, kept 10 minutes; an error answer. */
@RunWith(RobolectricTestRunner.class)
public class WeatherForcastActivityTest {
    /**
     * Address handed to WebStandIn.page. asked() counts requests by its /data/2.5/forecast part,
     * not by the whole address.
     */
    private static final String FORECAST =
            "https://api.openweathermap.org/data/2.5/forecast?q=Saqanis%2Ctn&appid=YOUR_OPENWEATHERMAP_API_KEY&units=metric";
    /**
     * Cards in day order: CARDS[i] is expected to show the 12:00 entry of day 21 + i.
     */
    private static final int[] CARDS = {R.id.firstdayCard, R.id.seconddayCard, R.id.thirddayCard,
            R.id.fourthdayCard, R.id.fifthdayCard};

    @Before
    public void setUp() {
        WebStandIn.clear();
    }

    /** Entry 0 on 20 July 2021 at 9:00, then for each next day a 6:00 step (skipped) and a 12:00 step (a card). */
    private static void giveForecast() {
        StringBuilder list = new StringBuilder(step(20, 9, 0));
        for (int day = 21; day <= 25; day++) {
            // The 6:00 entry gets n = 90 + day, for example 111 on day 21, which gives 111.5 °C
            // and 151 % humidity. Since the cards are checked for n = day, a card built from the
            // 6:00 entry would fail.
            list.append(',').append(step(day, 6, 90 + day)).append(',').append(step(day, 12, day));
        }
        WebStandIn.page(FORECAST, 200, "application/json", "{\"list\":[" + list + "]}");
    }

    private static String step(int day, int hour, int n) {
        // Uses the system zone so the activity, formatting dt in local time, reads back exactly
        // 9:00 or 12:00 whatever zone the machine is in.
        long dt = LocalDateTime.of(2021, 7, day, hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        // Pressure is "10" + n as text, not 10 + n: n = 0 gives 100, and n = 21 gives 1021. For
        // step(21, 12, 21) the entry is temp 21.5, humidity 61 and wind 21.1.
        return "{\"dt\":" + dt + ",\"main\":{\"temp\":" + n + ".5,\"humidity\":" + (40 + n) + ",\"pressure\":10" + n
                + "},\"weather\":[{\"icon\":\"01d\"}],\"wind\":{\"speed\":" + n + ".1}}";
    }

    /** How many forecast requests reached the stand-in (other tests' late background requests are left out). */
    private static long asked() {
        // Streams a copy so the count works on a snapshot even if a background request is recorded
        // while it runs.
        return new ArrayList<>(WebStandIn.requests()).stream().filter(url -> url.contains("/data/2.5/forecast")).count();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches from the decor view, the whole window, so views outside the content layout such
        // as the snackbar text are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void forecastShowsTodayAndFiveDayCards() {
        giveForecast();
        WeatherForcastActivity meteo = App.tile(10, WeatherForcastActivity.class);
        // The progress bar going INVISIBLE marks the end of the load. Reading the views earlier
        // would see empty text.
        App.waitFor(() -> meteo.findViewById(R.id.pbmeteo).getVisibility() == View.INVISIBLE);
        // The top panel comes from entry 0 (n = 0): a date with no time, then 0.5 °C, 40 %,
        // pressure "100" and 0.1 m/s.
        assertEquals("mar. 20 juil. 2021", text(meteo, R.id.tvfirstdate));
        assertEquals("0.5 °C", text(meteo, R.id.tvTempForecast));
        assertEquals("Humidité \n40 %", text(meteo, R.id.tvHumidForecast));
        assertEquals("Pression \n100 bar", text(meteo, R.id.tvPressureForecast));
        assertEquals("Vent \n0.1m/s", text(meteo, R.id.tvWindForecast));
        String[] days = {"mer.", "jeu.", "ven.", "sam.", "dim."};
        for (int i = 0; i < 5; i++) {
            View card = meteo.findViewById(CARDS[i]);
            int n = 21 + i;
            // Card i holds n = 21 + i. Card 0 is expected to read "mer. 12:00 21 juil. 2021" and
            // 21.5 °C, 61 %, 1021 and 21.1.
            assertEquals(days[i] + " 12:00 " + n + " juil. 2021", text(card, R.id.tvdate));
            assertEquals("Température :" + n + ".5 °C", text(card, R.id.tvTempCard));
            assertEquals("humidité :" + (40 + n) + " %", text(card, R.id.tvhumidCard));
            assertEquals("Pression :10" + n + " Bar", text(card, R.id.tvPressCard));
            assertEquals("Vent :" + n + ".1 m/s", text(card, R.id.tvWindCard));
        }
    }

    @Test
    public void reopenedWithinTenMinutesShowsKeptValuesWithDateOnTop() {
        giveForecast();
        WeatherForcastActivity first = App.tile(10, WeatherForcastActivity.class);
        App.waitFor(() -> first.findViewById(R.id.pbmeteo).getVisibility() == View.INVISIBLE);
        // Exactly one forecast request after the first opening.
        assertEquals(1, asked());

        // Reopens with the same intent. The count staying at 1 shows the kept values were used,
        // with no new request.
        WeatherForcastActivity again = App.open(first.getIntent(), WeatherForcastActivity.class);
        assertEquals(1, asked());
        // No wait is needed here: the kept values are expected to be on screen as soon as the
        // activity opens.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.pbmeteo).getVisibility());
        assertEquals("mar. 20 juil. 2021", text(again, R.id.tvfirstdate));
        assertEquals("0.5 °C", text(again, R.id.tvTempForecast));
        View fifth = again.findViewById(R.id.fifthdayCard);
        assertEquals("dim. 12:00 25 juil. 2021", text(fifth, R.id.tvdate));
        // The kept-value display is expected to label the card temperature as "temperature : ",
        // not "Température :" as after a fresh load.
        assertEquals("temperature : 25.5 °C", text(fifth, R.id.tvTempCard));
    }

    @Test
    public void errorAnswerShowsErreur() {
        // A 500 answer with an empty JSON body stands for a failed request.
        WebStandIn.page(FORECAST, 500, "application/json", "{}");
        WeatherForcastActivity meteo = App.tile(10, WeatherForcastActivity.class);
        // snackbar_text only exists once a Snackbar has been shown, so its appearance is the
        // signal to check.
        App.waitFor(() -> meteo.findViewById(R.id.snackbar_text) != null);
        assertEquals("Erreur", text(meteo, R.id.snackbar_text));
    }
}
