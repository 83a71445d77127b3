/*
 * Holder of a two-number position for the Firebase database.
 */
package metier;

/**
 * A position, longitude first. -1,-1 means no position is known. Stored in the Firebase database
 * under the property names longitude and latittude.
 */
public class LongLat {
    private double longitude;
    private double latittude;

    /**
     * For the Firebase database, which fills the fields through the setters.
     */
    public LongLat() {
    }

    /**
     * Longitude is the first argument. Both are double, so swapped values compile unnoticed.
     */
    public LongLat(double longitude, double latittude) {
        this.longitude = longitude;
        this.latittude = latittude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The getter name sets the stored key latittude; renaming it would stop existing data from
     * being read into this field.
     */
    public double getLatittude() {
        return latittude;
    }

    public void setLatittude(double latittude) {
        this.latittude = latittude;
    }
}
