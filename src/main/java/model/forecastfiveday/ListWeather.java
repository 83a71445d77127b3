/*
 * One step of the 5-day forecast, filled by Gson from JSON keys that match the field names.
 */
package model.forecastfiveday;

import java.util.List;

/**
 * One forecast step. dt is in seconds since the epoch.
 */
public class ListWeather {
    private Long dt;
    private Main main;
    private List<Weather> weather;
    private Wind wind;

    /**
     * In seconds, so multiply by 1000 before passing it to Date or Calendar.
     */
    public Long getDt() {
        return dt;
    }

    public Main getMain() {
        return main;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Wind getWind() {
        return wind;
    }
}
