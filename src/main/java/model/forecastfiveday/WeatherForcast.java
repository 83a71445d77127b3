/*
 * Top level of the forecast answer; list stays null when the JSON has no list key.
 */
package model.forecastfiveday;

import java.util.List;

/**
 * Gson bean for the OpenWeatherMap 5-day forecast answer: one ListWeather per 3-hour step.
 */
public class WeatherForcast {
    private List<ListWeather> list;

    public List<ListWeather> getList() {
        return list;
    }
}
