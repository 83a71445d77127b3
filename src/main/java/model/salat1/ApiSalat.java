/*
 * Retrofit endpoint requesting prayer timings for a city and a country, with the calculation
 * method passed as a query string.
 */
package model.salat1;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiSalat {
    @GET("/v1/timingsByCity")
    Call<Salat> getprayers(
            @Query("city")String city,
            @Query("country")String country,
            @Query("method")String method
    );
}
