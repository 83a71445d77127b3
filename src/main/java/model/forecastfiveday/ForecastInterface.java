/*
 * Retrofit endpoint for a multi-day forecast; the city name, app id and units go out as the query
 * parameters q, appid and units.
 */
package model.forecastfiveday;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ForecastInterface {
    @GET("/data/2.5/forecast")
    Call<WeatherForcast> getWeatherReport(
            @Query("q") String cityName,
            @Query("appid") String app_id,
            @Query("units") String units);
}
