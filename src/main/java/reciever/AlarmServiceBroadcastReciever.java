/*
 * Asks AlarmService to arm the next active alarm; ServiceAlarmAlert sends this broadcast each time
 * an adhan starts.
 */
package reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import services.AlarmService;

public class AlarmServiceBroadcastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // recadencement de l'alarme suivante
        Log.w("amir", "appel service");
        Intent serviceIntent = new Intent(context, AlarmService.class);
        try {
            // If startService throws, as it can on Android O and later while the app is in the
            // background, the service is started as a foreground service instead.
            context.startService(serviceIntent);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            }
            Log.w("amir", e.getMessage());
        }

    }
}
