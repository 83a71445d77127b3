/*
 * Service that, on each start, re-reads the alarm table and arms the first active alarm. When no
 * alarm is active, it cancels the pending alert broadcast instead. AlarmServiceBroadcastReciever
 * starts it after each adhan.
 */
package services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import database.Database;

import java.io.IOException;
import java.util.List;
import java.util.TreeSet;

import metier.Alarm;
import metier.SerializeHelper;

import reciever.AlarmAlertBroadcastReciever;

public class AlarmService extends Service {
    /**
     * Returns the first active alarm under Alarm's comparator, or null when none is active,
     * exactly as AdhanJobservice.getNext does.
     */
    private Alarm getNext() {
        TreeSet<Alarm> listeprochaineAlarm;
        listeprochaineAlarm = new TreeSet<>(new Alarm());
        Database.init(getApplicationContext());
        List<Alarm> alarms = Database.getAll();
        listeprochaineAlarm.clear();
        for (Alarm alarm : alarms) {
            if (alarm.getAlarmActive() == 1)
                listeprochaineAlarm.add(alarm);
        }
        if (listeprochaineAlarm.iterator().hasNext()) {
            return listeprochaineAlarm.iterator().next();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        Database.deactivate();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Alarm a =getNext();
        if(a!= null) a.schedule(getApplicationContext());
        else {
            // cancel only finds a pending broadcast whose intent matches in component, action and
            // data, with request code 0. Extras take no part in that match, so the placeholder
            // Alarm only fills the bundle.
            Intent alertIntent = new Intent(getApplicationContext(), AlarmAlertBroadcastReciever.class);
            Bundle bundle = new Bundle();
            try {
                bundle.putByteArray("alarm", SerializeHelper.serialize(new Alarm()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            alertIntent.putExtras(bundle);

            PendingIntent removeIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, alertIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            alarmManager.cancel(removeIntent);


        }
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
