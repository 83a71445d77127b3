/*
 * Shows a current reading and up to five daily forecast cards for a fixed city from the
 * OpenWeatherMap forecast service, and caches every shown value in preferences. onCreate looks up
 * the views and asks shouldUpdate whether the saved timestamp is older than ten minutes. It then
 * either starts loadWeatherForcast or calls updateUISave(null) to redraw from the cache. The
 * asynchronous callback passes a successful response to updateUISave, which renders the data and
 * writes it under fixed preference keys. The cached branch reads back those same keys, so written
 * and read key names must stay in step.
 */
package ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;
import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import metier.PrefManager;

import model.forecastfiveday.ForecastInterface;
import model.forecastfiveday.ListWeather;
import model.forecastfiveday.Weather;
import model.forecastfiveday.WeatherForcast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WeatherForcastActivity extends AppCompatActivity {
    private static final String API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";
    private static final String CITY_NAME = "Saqanis,tn";
    /**
     * Metric units make the service report temperatures in Celsius and wind in metres per second,
     * which match the °C and m/s suffixes added in updateUISave.
     */
    private static final String UNITS = "metric";
    private static final String API_URL = "https://api.openweathermap.org";
    /**
     * Cache lifetime in milliseconds: 600000 ms is ten minutes.
     */
    private static final int NO_UPDATE_REQUIRED = 600000;
    PrefManager prefManager;
    /**
     * These fields first point at the top panel's views. updateUISave later reassigns them to each
     * forecast card's views in turn, so they end up holding the last card's views.
     */
    private TextView tvtemp, tvHumid, tvpressure, tvwind, tvdate, tvfirstdate;
    private ImageView ivicon;
    private ProgressBar pbMeteo;
    private CardView cvfirst;

    private void loadWeatherForcast() {
        // A new Retrofit client is built on each load. The Gson converter turns the JSON body into
        // WeatherForcast.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ForecastInterface service = retrofit.create(ForecastInterface.class);
        retrofit2.Call<WeatherForcast> call = service.getWeatherReport(CITY_NAME, API_KEY, UNITS);

        // enqueue runs the request off the main thread. On Android, Retrofit delivers these
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<WeatherForcast>() {
            @Override
            public void onResponse(retrofit2.Call<WeatherForcast> call, retrofit2.Response<WeatherForcast> response) {
                // Only status 200 is rendered and cached. Any other status leaves the screen as it
                // is and only shows the snackbar.
                if (response.code() == 200) {
                    updateUISave(response);
                } else {
                    Snackbar.make(findViewById(R.id.myLineaorLayout), "Erreur", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<WeatherForcast> call, Throwable t) {
                // Reached on transport failures such as no network, not on HTTP error codes.
                // t.getCause() may be null, in which case the text shows "null".
                Toast.makeText(WeatherForcastActivity.this, "erreur" + t.getCause(), Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_forcast);

        // Every view used by updateUISave must be looked up here, before either branch below calls
        // it.
        tvtemp = findViewById(R.id.tvTempForecast);
        pbMeteo = findViewById(R.id.pbmeteo);
        tvHumid = findViewById(R.id.tvHumidForecast);
        tvpressure = findViewById(R.id.tvPressureForecast);
        tvwind = findViewById(R.id.tvWindForecast);
        tvdate = findViewById(R.id.tvdate);
        tvfirstdate = findViewById(R.id.tvfirstdate);
        ivicon = findViewById(R.id.ivicon);

        prefManager = new PrefManager(this);
        // Must run before shouldUpdate, which reads the stored timestamp through prefManager.
        prefManager.initSharedPreference();
        if (shouldUpdate()) {
            loadWeatherForcast();
        } else {
            // A null response selects the cache branch of updateUISave.
            updateUISave(null);
        }

    }

    /**
     * Maps the service's daytime icon codes to bundled drawables, using compareTo equal to 0 as
     * string equality. Any other code, including night codes ending in "n", returns -1, and
     * callers then load the remote PNG through Picasso instead.
     */
    private int loadweathericon(String icon) {
        if (icon.compareTo("01d") == 0) return R.drawable.clearsky;
        else if (icon.compareTo("02d") == 0) return R.drawable.fewclouds;
        else if (icon.compareTo("03d") == 0) return R.drawable.scatterredclouds;
        else if (icon.compareTo("04d") == 0) return R.drawable.brokenclouds;
        else if (icon.compareTo("09d") == 0) return R.drawable.showserrain;
        else if (icon.compareTo("10d") == 0) return R.drawable.rain;
        else if (icon.compareTo("11d") == 0) return R.drawable.thunderstorm;
        return -1;
    }

    private void saveForecastShared(retrofit2.Response<WeatherForcast> response) {
        prefManager.saveStringSharedPreference("lastupdateforecast", Calendar.getInstance().getTimeInMillis() + "");
        Integer dates = 0;
        String dayref = "".substring(0, 3);
        String temp, humid, pressure, wind, ico, date;
        String day1 = "";
        temp = humid = pressure = wind = ico = date = "";
        for (Integer i = 0; i < response.body().getList().size(); i++) {
            Date date1 = new Date(response.body().getList().get(i).getDt() * 1000L);
            SimpleDateFormat dateformat = new SimpleDateFormat("EEE HH:mm dd MMM yyyy", Locale.FRANCE);
            day1 = dateformat.format(date1);
            if (day1.substring(0, 3).compareTo(dayref) != 0) {
                if (day1.substring(5, 7).compareTo("12") == 0 || day1.substring(5, 7).compareTo("13") == 0) {
                    dates++;
                    dayref = day1.substring(0, 3);
                    switch (dates) {
                        case 1: {
                            date = "firstdate";
                            temp = "firstemp";
                            ico = "firstico";
                            humid = "firsthumid";
                            pressure = "firstpressure";
                            wind = "firstwind";
                            break;
                        }
                        case 2: {
                            date = "seconddate";
                            temp = "secondtemp";
                            ico = "secondico";
                            humid = "secondhumid";
                            pressure = "secondpressure";
                            wind = "secondwind";
                            break;
                        }
                        case 3: {
                            date = "thirddate";
                            temp = "thirdtemp";
                            ico = "thirdico";
                            humid = "thirdhumid";
                            pressure = "thirdpressure";
                            wind = "thirdwind";
                            break;

                        }
                        case 4: {
                            date = "fourthdate";
                            temp = "fourthtemp";
                            ico = "fourthico";
                            humid = "fourthhumid";
                            pressure = "fourthpressure";
                            wind = "fourthwind";
                            break;

                        }
                        case 5: {
                            date = "fifthdate";
                            temp = "fifthtemp";
                            ico = "fifthico";
                            humid = "fifthhumid";
                            pressure = "fifthpressure";
                            wind = "fifthwind";
                            break;
                        }
                    }
                    date1 = new Date(response.body().getList().get(i).getDt() * 1000L);
                    dateformat = new SimpleDateFormat("EEE dd MMM yyyy", Locale.FRANCE);
                    date1 = new Date(response.body().getList().get(i).getDt() * 1000L);
                    day1 = dateformat.format(date1);
                    prefManager.saveStringSharedPreference(date, day1);
                    prefManager.saveStringSharedPreference(temp, response.body().getList().get(i).getMain().getTemp() + "");
                    prefManager.saveStringSharedPreference(humid, response.body().getList().get(i).getMain().getHumidity() + "");
                    prefManager.saveStringSharedPreference(pressure, response.body().getList().get(i).getMain().getPressure() + "");
                    prefManager.saveStringSharedPreference(wind, response.body().getList().get(i).getWind().getSpeed() + "");
                    prefManager.saveStringSharedPreference(ico, response.body().getList().get(i).getWeather().get(0).getIcon());
                }
            }
        }
    }

    /**
     * Renders either a live response or the cached values. With a response, entry 0 fills the top
     * panel and is saved under the first* keys. Later entries feed cards 1 to 5, which are saved
     * under the second* to sixth* keys. With null, the same keys are read back into the same
     * views. The progress bar is hidden at the end of both branches.
     */
    private void updateUISave(retrofit2.Response<WeatherForcast> response) {
        // Counts the distinct later days already placed on cards. It selects the card and the key
        // set in the switch below.
        Integer dates = 0;
        String date = "";

        View myview = null;
        if (response != null) {
            // The service gives dt in seconds since the epoch, so it is multiplied by 1000 for
            // Date's milliseconds. The L suffix keeps the product in long arithmetic.
            Date date1 = new Date(response.body().getList().get(0).getDt() * 1000L);
            SimpleDateFormat dateformat = new SimpleDateFormat("EEE dd MMM yyyy", Locale.FRANCE);
            String day1 = dateformat.format(date1);
            // Starts from the first entry's weekday, so the loop below skips the remaining entries
            // of that same day.
            String dayref = day1.substring(0, 3);
            // Stamping the time here is what lets shouldUpdate serve the cache for the next ten
            // minutes.
            prefManager.saveStringSharedPreference("lastupdateforecast", Calendar.getInstance().getTimeInMillis() + "");
            tvfirstdate.setText(day1);
            // Uses the bundled drawable when the code is known. Otherwise Picasso fetches the
            // service's PNG for that code.
            if (loadweathericon(response.body().getList().get(0).getWeather().get(0).getIcon()) == -1)
                Picasso.get()
                        .load("http://openweathermap.org/img/w/" + response.body().getList().get(0).getWeather().get(0).getIcon() + ".png")
                        .into(ivicon);
            else ivicon.setImageDrawable(getResources().getDrawable(loadweathericon(response.body().getList().get(0).getWeather().get(0).getIcon())));
            ivicon.setVisibility(View.VISIBLE);
            tvtemp.setText(response.body().getList().get(0).getMain().getTemp() + " °C");
            tvtemp.setVisibility(View.VISIBLE);
            tvHumid.setText("Humidité \n" + response.body().getList().get(0).getMain().getHumidity() + " %");
            tvHumid.setVisibility(View.VISIBLE);
            tvpressure.setText("Pression \n" + response.body().getList().get(0).getMain().getPressure() + " bar");
            tvpressure.setVisibility(View.VISIBLE);
            tvwind.setText("Vent \n" + response.body().getList().get(0).getWind().getSpeed() + "m/s");
            tvwind.setVisibility(View.VISIBLE);
            // These keys are the ones the null branch reads to redraw the top panel.
            prefManager.saveStringSharedPreference("firstdate", day1);
            prefManager.saveStringSharedPreference("firsttemp", response.body().getList().get(0).getMain().getTemp() + "");
            prefManager.saveStringSharedPreference("firsthumid", response.body().getList().get(0).getMain().getHumidity() + "");
            prefManager.saveStringSharedPreference("firstpressure", response.body().getList().get(0).getMain().getPressure() + "");
            prefManager.saveStringSharedPreference("firstwind", response.body().getList().get(0).getWind().getSpeed() + "");
            prefManager.saveStringSharedPreference("firstico", response.body().getList().get(0).getWeather().get(0).getIcon());
            String temp = "";
            String humid = "";
            String pressure = "";
            String wind = "";
            String ico = "";
            // Starts at 1 because entry 0 is already shown in the top panel.
            for (Integer i = 1; i < response.body().getList().size(); i++) {
                date1 = new Date(response.body().getList().get(i).getDt() * 1000L);
                // This pattern puts the hour right after the weekday, so both can be cut from
                // fixed positions. For text beginning "mar. 11:00", substring(0, 3) is "mar" and
                // substring(5, 7) is "11".
                dateformat = new SimpleDateFormat("EEE HH:mm dd MMM yyyy", Locale.FRANCE);
                day1 = dateformat.format(date1);
                // one entry per new day, taken between 10h and 13h
                if (day1.substring(0, 3).compareTo(dayref) != 0) {
                    // Entries from a day not yet used are taken only if their hour is 10 to 13.
                    // For example, "mer. 09:00" is skipped and "mer. 12:00" is taken, after which
                    // the rest of that Wednesday is skipped because dayref becomes "mer".
                    if (Integer.valueOf(day1.substring(5, 7)) >= 10 && Integer.valueOf(day1.substring(5, 7)) <= 13) {
                        // Updated only when an entry is accepted, so a new day with no entry
                        // between 10 and 13 never fills a card.
                        dayref = day1.substring(0, 3);
                        dates++;
                        // Card n is saved under the key set one ordinal higher, because the first*
                        // keys belong to the top panel: card 1 uses second*, and card 5 uses
                        // sixth*.
                        switch (dates) {
                            case 1: {
                                myview = findViewById(R.id.firstdayCard);
                                date = "seconddate";
                                temp = "secondtemp";
                                ico = "secondico";
                                humid = "secondhumid";
                                pressure = "secondpressure";
                                wind = "secondwind";
                                break;
                            }
                            case 2: {
                                myview = findViewById(R.id.seconddayCard);
                                date = "thirddate";
                                temp = "thirdtemp";
                                ico = "thirdico";
                                humid = "thirdhumid";
                                pressure = "thirdpressure";
                                wind = "thirdwind";
                                break;
                            }
                            case 3: {
                                myview = findViewById(R.id.thirddayCard);
                                date = "fourthdate";
                                temp = "fourthtemp";
                                ico = "fourthico";
                                humid = "fourthhumid";
                                pressure = "fourthpressure";
                                wind = "fourthwind";
                                break;

                            }
                            case 4: {
                                myview = findViewById(R.id.fourthdayCard);
                                date = "fifthdate";
                                temp = "fifthtemp";
                                ico = "fifthico";
                                humid = "fifthhumid";
                                pressure = "fifthpressure";
                                wind = "fifthwind";
                                break;

                            }

                            case 5: {
                                myview = findViewById(R.id.fifthdayCard);
                                date = "sixthdate";
                                temp = "sixthtemp";
                                ico = "sixthico";
                                humid = "sixthhumid";
                                pressure = "sixthpressure";
                                wind = "sixthwind";
                                break;

                            }

                        }
                        // The card becomes visible only when a day is assigned to it.
                        myview.setVisibility(View.VISIBLE);
                        // From here on, the shared view fields point inside the current card,
                        // whose child views reuse the same ids in every card.
                        tvtemp = myview.findViewById(R.id.tvTempCard);
                        tvdate = myview.findViewById(R.id.tvdate);
                        tvpressure = myview.findViewById(R.id.tvPressCard);
                        tvHumid = myview.findViewById(R.id.tvhumidCard);
                        tvwind = myview.findViewById(R.id.tvWindCard);
                        ivicon = myview.findViewById(R.id.ivWeather);

                        // Same icon choice as the top panel, applied to entry i.
                        if (loadweathericon(response.body().getList().get(i).getWeather().get(0).getIcon()) == -1)
                            Picasso.get()
                                    .load("http://openweathermap.org/img/w/" + response.body().getList().get(i).getWeather().get(0).getIcon() + ".png")
                                    .into(ivicon);
                        else ivicon.setImageDrawable(getResources().getDrawable(loadweathericon(response.body().getList().get(i).getWeather().get(0).getIcon())));

                        // Card labels differ from the top panel's: one line with a colon instead
                        // of a line break.
                        tvtemp.setText("Température :" + response.body().getList().get(i).getMain().getTemp() + " °C");
                        tvpressure.setText("Pression :" + response.body().getList().get(i).getMain().getPressure() + " Bar");
                        tvHumid.setText("humidité :" + response.body().getList().get(i).getMain().getHumidity() + " %");
                        tvwind.setText("Vent :" + response.body().getList().get(i).getWind().getSpeed() + " m/s");
                        tvdate.setText(day1);
                        // Acts on whatever views the fields hold now, so it must come after the
                        // reassignment above.
                        visibility();
                        // Saved with the "EEE HH:mm dd MMM yyyy" text, so cached card dates
                        // include the hour, while firstdate does not.
                        prefManager.saveStringSharedPreference(date, day1);
                        prefManager.saveStringSharedPreference(temp, response.body().getList().get(i).getMain().getTemp() + "");
                        prefManager.saveStringSharedPreference(humid, response.body().getList().get(i).getMain().getHumidity() + "");
                        prefManager.saveStringSharedPreference(pressure, response.body().getList().get(i).getMain().getPressure() + "");
                        prefManager.saveStringSharedPreference(wind, response.body().getList().get(i).getWind().getSpeed() + "");
                        prefManager.saveStringSharedPreference(ico, response.body().getList().get(i).getWeather().get(0).getIcon());
                    }
                }
            }
        } else {
            // Cache branch: the top panel is filled from the first* keys before the view fields
            // are reassigned to the cards below.
            if (loadweathericon(prefManager.getStringSharedPreference("firstico")) == -1)
                Picasso.get()
                        .load("http://openweathermap.org/img/w/" + prefManager.getStringSharedPreference("firstico") + ".png")
                        .into(ivicon);
            else
                ivicon.setImageDrawable(getResources().getDrawable(loadweathericon(prefManager.getStringSharedPreference("firstico"))));
            tvfirstdate.setText(prefManager.getStringSharedPreference("firstdate"));
            tvtemp.setText(prefManager.getStringSharedPreference("firsttemp") + " °C");
            tvpressure.setText("Pression \n" + prefManager.getStringSharedPreference("firstpressure") + " Bar");
            tvwind.setText("Vent \n" + prefManager.getStringSharedPreference("firstwind") + " m/s");
            tvHumid.setText("Humidité \n" + prefManager.getStringSharedPreference("firsthumid") + " %");
            String humid = "";
            String pressure = "";
            String wind = "";
            String ico = "";
            String temp = "";

            // Always fills all five cards from the second* to sixth* keys and makes each one
            // visible, whatever the last live load placed.
            for (int a = 1; a < 6; a++) {
                switch (a) {
                    case 1: {
                        myview = findViewById(R.id.firstdayCard);
                        date = "seconddate";
                        temp = "secondtemp";
                        ico = "secondico";
                        humid = "secondhumid";
                        pressure = "secondpressure";
                        wind = "secondwind";
                        break;
                    }
                    case 2: {
                        myview = findViewById(R.id.seconddayCard);
                        date = "thirddate";
                        temp = "thirdtemp";
                        ico = "thirdico";
                        humid = "thirdhumid";
                        pressure = "thirdpressure";
                        wind = "thirdwind";
                        break;
                    }
                    case 3: {
                        myview = findViewById(R.id.thirddayCard);
                        date = "fourthdate";
                        temp = "fourthtemp";
                        ico = "fourthico";
                        humid = "fourthhumid";
                        pressure = "fourthpressure";
                        wind = "fourthwind";
                        break;

                    }
                    case 4: {
                        myview = findViewById(R.id.fourthdayCard);
                        date = "fifthdate";
                        temp = "fifthtemp";
                        ico = "fifthico";
                        humid = "fifthhumid";
                        pressure = "fifthpressure";
                        wind = "fifthwind";
                        break;

                    }

                    case 5: {
                        myview = findViewById(R.id.fifthdayCard);
                        date = "sixthdate";
                        temp = "sixthtemp";
                        ico = "sixthico";
                        humid = "sixthhumid";
                        pressure = "sixthpressure";
                        wind = "sixthwind";
                        break;

                    }
                }
                // The same per-card view reassignment as the live branch, so visibility() below
                // targets this card.
                myview.setVisibility(View.VISIBLE);
                tvtemp = myview.findViewById(R.id.tvTempCard);
                tvdate = myview.findViewById(R.id.tvdate);
                tvpressure = myview.findViewById(R.id.tvPressCard);
                tvHumid = myview.findViewById(R.id.tvhumidCard);
                tvwind = myview.findViewById(R.id.tvWindCard);
                ivicon = myview.findViewById(R.id.ivWeather);

                // The stored icon code goes through the same bundled-or-remote choice as live
                // data.
                if (loadweathericon(prefManager.getStringSharedPreference(ico)) == -1)
                    Picasso.get()
                            .load("http://openweathermap.org/img/w/" + prefManager.getStringSharedPreference(ico) + ".png")
                            .into(ivicon);
                else
                    ivicon.setImageDrawable(getResources().getDrawable(loadweathericon(prefManager.getStringSharedPreference(ico))));

                // Shows the stored text as saved, including its hour part.
                tvdate.setText(prefManager.getStringSharedPreference(date));
                tvtemp.setText("temperature : " + prefManager.getStringSharedPreference(temp) + " °C");
                tvpressure.setText("pression : " + prefManager.getStringSharedPreference(pressure) + " Bar");
                tvwind.setText("Vent : " + prefManager.getStringSharedPreference(wind) + " m/s");
                tvHumid.setText("Humidité : " + prefManager.getStringSharedPreference(humid) + " %");
                visibility();
            }
        }
        // Reached only after a render. On an error response or failure, the progress bar keeps its
        // current state.
        pbMeteo.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the six views currently referenced by the shared fields. Which views these are depends
     * on the last reassignment in updateUISave.
     */
    private void visibility() {
        tvtemp.setVisibility(View.VISIBLE);
        tvpressure.setVisibility(View.VISIBLE);
        tvHumid.setVisibility(View.VISIBLE);
        tvwind.setVisibility(View.VISIBLE);
        tvdate.setVisibility(View.VISIBLE);
        ivicon.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when no timestamp is stored or the stored one is more than NO_UPDATE_REQUIRED
     * ms old. For example, a save 300000 ms ago gives false, so the cache is used, while one
     * 700000 ms ago gives true.
     */
    private boolean shouldUpdate() {
        Long lastUpdate = -1L;
        String lastUpdateString = prefManager.getStringSharedPreference("lastupdateforecast");
        // An empty stored string leaves lastUpdate at -1, which forces a fetch on first use.
        if (lastUpdateString.length() > 0) {
            lastUpdate = Long.parseLong(lastUpdateString);

        }
        return lastUpdate < 0 || Calendar.getInstance().getTimeInMillis() - lastUpdate > NO_UPDATE_REQUIRED;
    }
}
