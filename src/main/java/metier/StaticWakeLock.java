/*
 * Keeps one static wake lock shared by all callers; lockOff releases it only when the field is set
 * and ignores any failure from the release.
 */
package metier;

import android.content.Context;
import android.os.PowerManager;

public class StaticWakeLock {

    private static PowerManager.WakeLock wl;

    public static void lockOn(Context ctx) {

        PowerManager mgr = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);

    }

    public static void lockOff(Context ctx) {
        try {
            if (wl != null)
                wl.release();
        } catch (Exception e) {
        }
    }
}
