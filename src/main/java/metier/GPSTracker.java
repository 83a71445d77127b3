package metier;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Tracks the current location through the network or GPS provider
 * and reports location and provider changes to a callback.
 */
public class GPSTracker implements LocationListener {

    private final Context mContext;
    public static final double longitudeMeque = 39.826209  ; // Mecca Longitude
    public static final double latitudeMeque = Math.toRadians (21.422507) ; // Mecca Latitude (radians)

    // default coordinates
    public static double defaultLong = 10.196500;
    public static double defaultLat = 36.858898;
    // flag for linked with GPS status
    boolean isGPSEnabled = false;
    // flag for linked with network status
    boolean isNetworkEnabled = false;
    // flag if our phone can get the location from GPS or network
    boolean canGetLocation = false;
    Location location; // location from GPS or Network
    double latitude; // latitude
    double longitude; // longitude

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 meter
    private static final long MIN_TIME_BW_UPDATES = 1000 * 1; // 1 second
    protected LocationManager locationManager;

    private LocationCallback locationCallback;
    private GPSTracker gps = null;

    /**
     * locCallback must not be null: every listener method below calls it without a check.
     * getLocation runs here, so updates are requested as soon as the object exists.
     */
    public GPSTracker(Context context, LocationCallback locCallback) {

        this.mContext = context;
        this.locationCallback = locCallback;
        getLocation();

    }

    /**
     * Returns the cached network fix or, if there is none, the cached GPS fix, else null. Updates
     * are requested from each provider it reaches.
     */
    public Location getLocation() {

        // Reset on each call, so the flag reflects only this call's provider check.
        canGetLocation = false;
        try {
            locationManager = (LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);


            // Check if the GPS & network are enabled
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // GPS or network are enabled
            if (isGPSEnabled || isNetworkEnabled) {

                // Set before any fix is found, so true means only that a provider is on.
                canGetLocation = true;

                // network is enabled
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (locationManager != null) {

                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

                // if GPS is enabled and we haven't received yet location
                if (isGPSEnabled && location == null) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES,
                            this);
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w("amir", e.getMessage());
        }

        return location;
    }

    /**
     * Stop using Location Manager
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(GPSTracker.this);
        }
    }

    /**
     * The Latitude of our phone
     */
    public double getLatitude() {
        // Without a fix this returns the last stored value, 0.0 until one arrives.
        if (location != null) {
            latitude = location.getLatitude();
        }
        // return latitude
        return latitude;
    }

    /**
     * The Longitude of our phone
     */
    public double getLongitude() {
        // Without a fix this returns the last stored value, 0.0 until one arrives.
        if (location != null) {
            longitude = location.getLongitude();
        }
        // return Longitude
        return longitude;
    }

    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Reports one fix, then removes all updates, so further fixes need a new getLocation call.
     */
    @Override
    public void onLocationChanged(Location location) {
        locationCallback.locationDetected(location);
        stopUsingGPS();
    }

    /**
     * Fires for the network provider too, yet is reported through gpsDisabled and gpsEnabled.
     */
    @Override
    public void onProviderDisabled(String provider) {
        locationCallback.gpsDisabled();
    }

    @Override
    public void onProviderEnabled(String provider) {
        locationCallback.gpsEnabled();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public interface LocationCallback {
        void locationDetected(Location location);
        void gpsEnabled();
        void gpsDisabled();
    }
}
