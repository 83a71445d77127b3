/*
 * Filled by Gson by field name; the boxed types stay null when the answer lacks a key.
 */
package model.forecastfiveday;

/**
 * Temperature in the units asked for, humidity in %, pressure in hPa.
 */
public class Main {
    private Double temp;
    private Integer humidity;
    private Integer pressure;

    public Double getTemp() {
        return temp;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public Integer getPressure() {
        return pressure;
    }
}
