/*
 * Retrofit endpoint for the current weather of a city name, with the app id sent as a query
 * parameter.
 */
package model.forecastToday;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RestInterface {
    @GET("/data/2.5/weather")
    Call<Example> getWeatherReport(
            @Query("q") String cityName,
            @Query("appid") String app_id);
}
