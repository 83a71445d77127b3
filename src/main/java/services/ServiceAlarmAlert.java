/*
 * Foreground service that plays the adhan for one alarm and triggers the scheduling of the next
 * one. A start without an action carries the serialized alarm. It posts a notification with two
 * buttons, enters the foreground, broadcasts to AlarmServiceBroadcastReciever, pauses and resumes
 * around incoming calls, and starts the sound. The buttons restart this same service with the STOP
 * or STOPVIBRATOR action, ending either playback and the foreground state or only the vibration.
 * vibrator and mediaPlayer are shared between these starts and the completion and call callbacks.
 */
package services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.norrito.R;

import java.io.IOException;

import metier.Alarm;
import metier.SerializeHelper;

import reciever.AlarmServiceBroadcastReciever;

public class ServiceAlarmAlert extends Service {
    /**
     * Set only when the alarm vibrates, and kept so stopVibrator, stopAlarm and the completion
     * listener can cancel it.
     */
    private Vibrator vibrator;
    /**
     * Created for each alarm in startAlarm, and read by the call listener and stopAlarm.
     */
    private MediaPlayer mediaPlayer;
    private final static String ACTION_STOP = "STOP";
    private final static String ACTION_VIBRATOR = "STOPVIBRATOR";

    @Override
    public void onCreate() {
        super.onCreate();

    }

    private void startAlarm(Alarm alarm) {


        // An empty tone path means neither sound nor vibration. Any other path is not used
        // further, because the sound always comes from one of the two raw resources.
        if (!"".equals(alarm.getAlarmTonePath())) {
            if (alarm.getVibrate()) {
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // The pattern alternates wait and vibrate durations in milliseconds, starting with
                // a 1000 ms wait. Repeat index 0 loops it from the start until it is cancelled.
                vibrator.vibrate(new long[]{1000, 200, 200, 200}, 0);
            }
            try {
                String title =alarm.getAlarmName();

                // Fajr, matched without regard to case, gets its own recording; every other name
                // plays the common one.
                if(title.equalsIgnoreCase("fajr")){
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.adhan_fajr);
                }else {
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.adhan);
                }
                        mediaPlayer.start();
                // When playback ends on its own, vibration stops and the player is released. A
                // later stopAlarm then meets a released player, so its calls are guarded.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (vibrator != null) vibrator.cancel();
                        try {
                            mediaPlayer.stop();
                        }catch (IllegalStateException e){

                        }
                        try {
                            mediaPlayer.release();
                        }catch (Exception e){

                        }
                    }
                });
            } catch (Exception ex) {
                mediaPlayer.release();
            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null or empty action marks the start from AlarmAlertBroadcastReciever; the buttons'
        // intents always carry an action.
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Bundle bundle = intent.getExtras();
            Alarm alarm = null;
            try {
                alarm = (Alarm) SerializeHelper.deserialize(bundle.getByteArray("alarm"));
            } catch (IOException e) {
                Log.w("amir", e.getMessage());
            } catch (ClassNotFoundException e) {
                Log.w("amir", e.getMessage());
            }

            // Low importance keeps the channel silent, since the sound comes from the MediaPlayer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("adhan",
                        "adhan",
                        NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mNotificationManager.createNotificationChannel(channel);
            }
            Intent stopIntent = new Intent(ServiceAlarmAlert.this, ServiceAlarmAlert.class);
            stopIntent.setAction(ACTION_STOP);
            // The two PendingIntents stay distinct through their different actions, and their
            // request codes 3 and 0 differ as well.
            PendingIntent stopAdhan = PendingIntent.getService(ServiceAlarmAlert.this, 3, stopIntent, 0);

            Intent stopVibratorIntent = new Intent(ServiceAlarmAlert.this, ServiceAlarmAlert.class);
            stopVibratorIntent.setAction(ACTION_VIBRATOR);
            PendingIntent stopVibrator = PendingIntent.getService(ServiceAlarmAlert.this, 0, stopVibratorIntent, 0);

            Notification notification = new NotificationCompat.Builder(getApplicationContext(), "adhan")
                    .setAutoCancel(false)
                    .setContentTitle("اذان")
                    .setContentText(alarm.getAlarmName())
                    .addAction(R.drawable.ic_stop_white, "Arréter", stopAdhan)
                    .addAction(R.drawable.ic_stop_white, " Arréter vibreur", stopVibrator)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(android.R.drawable.presence_online)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setWhen(System.currentTimeMillis())
                    .build();

            // This call must come soon after startForegroundService, which
            // AlarmAlertBroadcastReciever uses from Android O. stopForeground(true) in stopAlarm
            // removes notification 1 again.
            startForeground(1, notification);
            // reschedule the next alarm
            Intent rescheduleIntent = new Intent(getApplicationContext(), AlarmServiceBroadcastReciever.class);
            // The next adhan is armed as soon as this one starts, before its sound plays.
            getApplicationContext().sendBroadcast(rescheduleIntent, null);
            final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Ringing pauses the player and idle resumes it, so a call during the adhan only
            // interrupts it while the phone rings.
            tm.listen(new PhoneStateListener() {
                public void onCallStateChanged(int state, String incomingNumber) {

                    try {
                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE:
                                Log.d(getClass().getSimpleName(), "Call State Idle");
                                try {
                                    if (mediaPlayer != null) mediaPlayer.start();
                                } catch (IllegalStateException e) {
                                }

                                break;
                            case TelephonyManager.CALL_STATE_RINGING:
                                Log.d(getClass().getSimpleName(), "Incoming call: " + incomingNumber);
                                try {
                                    if (mediaPlayer != null) mediaPlayer.pause();
                                } catch (IllegalStateException e) {
                                }
                                break;
                        }
                    } catch (IllegalStateException e) {

                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
            // Playback starts last, once the foreground notification is up.
            startAlarm(alarm);
        } else {
            Log.w("amir", action);
            if (action.equalsIgnoreCase(ACTION_STOP)) {

                stopAlarm();
            } else if (action.equalsIgnoreCase(ACTION_VIBRATOR)) {

                stopVibrator();
            }
        }


        // START_NOT_STICKY keeps a killed service from being recreated, so no restart arrives
        // without its alarm extra.
        return START_NOT_STICKY;
    }


    /**
     * Only the vibration stops; the sound and the notification keep running.
     */
    public void stopVibrator() {
        try {
            if (vibrator != null) vibrator.cancel();
        } catch (Exception ex) {

        }
    }

    public void stopAlarm() {
        // Leaves the foreground state and removes its notification.
        stopForeground(true);
        if (vibrator != null) vibrator.cancel();
        // no player was made for an alarm without a tone
        try {
            if (mediaPlayer != null) mediaPlayer.stop();
        }catch (IllegalStateException e){

        }
        try {
            mediaPlayer.release();
        }catch (Exception e){

        }

    }
}
