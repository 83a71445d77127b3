/*
 * Turns raw accelerometer and magnetometer events into a compass heading. start registers this
 * object for both sensors and stop removes it. In between, each event updates the smoothed vector
 * of its own sensor, and once both vectors give a rotation matrix the azimuth is computed and
 * passed on. The two vectors are state kept across events and across stop and start.
 */
package metier;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Heading from the accelerometer and the magnetic field sensor. Readings are smoothed and the
 * azimuth (degrees from north, 0 to 360) goes to the listener on the main thread.
 */
public class Compass implements SensorEventListener {

    public interface CompassListener {
        void onNewAzimuth(float azimuth);
    }

    // Weight kept from the previous reading; higher is smoother but slower.
    private static final float ALPHA = 0.97f;

    private CompassListener listener;
    private SensorManager sensorManager;
    private Sensor gsensor;
    private Sensor msensor;
    /**
     * Both vectors start at zero, so early azimuths lag while the filter climbs toward the real
     * readings.
     */
    private float[] mGravity = new float[3];
    private float[] mGeomagnetic = new float[3];
    private float[] rotation = new float[9];
    private float[] inclination = new float[9];
    private float[] orientation = new float[3];

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        msensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void setListener(CompassListener listener) {
        this.listener = listener;
    }

    // Without a handler, events arrive on the main thread.
    public void start() {
        sensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, msensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        // Removes this listener from every sensor at once.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] target = event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ? mGravity : mGeomagnetic;
        for (int i = 0; i < 3; i++) {
            // Low-pass filter. Example: stored 10 and new reading 20 give 0.97*10 + 0.03*20 =
            // 10.3.
            target[i] = ALPHA * target[i] + (1 - ALPHA) * event.values[i];
        }
        // Fails while the device is in free fall or before both sensors have reported.
        if (SensorManager.getRotationMatrix(rotation, inclination, mGravity, mGeomagnetic)) {
            SensorManager.getOrientation(rotation, orientation);
            float azimuth = (float) Math.toDegrees(orientation[0]);
            // getOrientation gives radians from -π to π. So -90 degrees becomes 270 % 360 = 270,
            // and 90 becomes 450 % 360 = 90.
            azimuth = (azimuth + 360) % 360;
            if (listener != null) {
                listener.onNewAzimuth(azimuth);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
