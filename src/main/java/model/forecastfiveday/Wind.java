/*
 * Holds the wind speed of one forecast entry, read only through its getter.
 */
package model.forecastfiveday;

/**
 * speed is in m/s with metric units.
 */
public class Wind {
    private Double speed;

    public Double getSpeed() {
        return speed;
    }
}
