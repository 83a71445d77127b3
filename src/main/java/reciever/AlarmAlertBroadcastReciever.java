/*
 * Receives the broadcast that fires an adhan and turns the "alarm" extra back into an Alarm. It
 * serializes that Alarm again into a new bundle and hands it to ServiceAlarmAlert.
 * StaticWakeLock.lockOn is called before anything else, so it runs even when the alarm cannot be
 * read.
 */
package reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import metier.Alarm;
import metier.SerializeHelper;
import metier.StaticWakeLock;

import services.ServiceAlarmAlert;

public class AlarmAlertBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("amir", "AlarmAlertBroadcastReciever receive an event to trigger the alarm ");
        StaticWakeLock.lockOn(context);
        Bundle bundle = intent.getExtras();

        Alarm alarm = null;
        try {
            // Only IOException and ClassNotFoundException are caught here, and either one leaves
            // alarm null, so no service is started.
            alarm = (Alarm) SerializeHelper.deserialize(bundle.getByteArray("alarm"));
        } catch (IOException e) {
            Log.w("amir", e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.w("amir", e.getMessage());
        }
        if (alarm != null) {
            try {
                // The service receives its own copy of the alarm, serialized again under the same
                // "alarm" key that ServiceAlarmAlert reads.
                Intent serviceIntent = new Intent(context, ServiceAlarmAlert.class);
                Bundle serviceBundle = new Bundle();
                try {
                    serviceBundle.putByteArray("alarm", SerializeHelper.serialize(alarm));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                serviceIntent.putExtras(serviceBundle);
                // From Android O, a background app may not call startService.
                // startForegroundService requires the service to call startForeground soon after,
                // which ServiceAlarmAlert does in onStartCommand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }
            } catch (Exception e) {
                Log.w("amir", e.getMessage() + "   *****");
            }

        } else {
            Log.w("amir", "alarme nulll**");
        }


    }
}
