/*
 * Holds one weather entry's icon code, filled by Gson.
 */
package model.forecastfiveday;

/**
 * icon is the OpenWeatherMap icon code, such as "01d".
 */
public class Weather {
    private String icon;

    public String getIcon() {
        return icon;
    }
}
