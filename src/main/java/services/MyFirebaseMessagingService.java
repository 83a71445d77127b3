/*
 * Handles Firebase Cloud Messaging messages. handleIntent runs before the library's own handling
 * and stores the notification body, treated as an article url, under "url". For messages with a
 * notification payload, onMessageReceived builds a high-priority notification. Tapping it opens
 * AoneArticle with the stored url and the data "source", or NewsActivity for any other "activity"
 * value. While the app is in the background, the library shows notification messages itself and
 * onMessageReceived is not called.
 */
package services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norrito.R;

import metier.PrefManager;

import staticclass.General;

import ui.activity.AoneArticle;
import ui.activity.NewsActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //Calling method to generate notification
        if (remoteMessage.getNotification() != null)
            showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle(), remoteMessage.getData().get("activity"), remoteMessage.getData().get("source"));
    }


    @Override
    public void handleIntent(Intent intent) {
        try {
            // The raw intent carries the notification body under this key, whether or not the app
            // is in the foreground.
            if (intent.hasExtra("gcm.notification.body")) {
                // A new PrefManager is made here because the message may have started the process
                // before anything else set General.prefManager.
                General.prefManager = new PrefManager(this);
                General.prefManager.initSharedPreference();
                String url = "" + intent.getExtras().get("gcm.notification.body");
                General.prefManager.saveStringSharedPreference("url", url);
            }
        } catch (Exception ex) {
        }
        // After the url is kept, so the notification opens this message's article.
        super.handleIntent(intent);

    }

    private void showNotification(String body, String title, String activity, String source) {
        try {

            String channelId = getString(R.string.default_notification_channel_id);
            PendingIntent pendingIntent;
            Intent intent;
            Bundle bundle = new Bundle();
            // Only "AoneArticle" gets the url and source extras; any other value opens
            // NewsActivity with no extras.
            switch (activity) {
                case "AoneArticle":
                    bundle.putString("url", General.prefManager.getStringSharedPreference("url"));
                    bundle.putString("source", source);
                    intent = new Intent(this, AoneArticle.class);
                    intent.putExtras(bundle);
                    break;
                default:
                    intent = new Intent(this, NewsActivity.class);
            }
            // If the activity is already in the task, the activities above it are closed and it is
            // brought forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every message shares request code 0 and notification id 0. FLAG_UPDATE_CURRENT
            // therefore rewrites the extras of the earlier PendingIntent, and each new
            // notification replaces the last one. FLAG_ONE_SHOT lets the PendingIntent be used
            // only once.
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            // The sound is the alarm ringtone, not the notification one.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // Before Android O, the builder's sound, vibration and priority apply; from O on, the
            // channel's settings govern them.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.logom)
                    .setContentTitle(title)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentText(body).setCategory(Notification.CATEGORY_EVENT)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

                    .setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not change its importance, sound or
                // vibration, so these settings take effect only the first time.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Portail Monastir",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                channel.setSound(defaultSoundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                channel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(0 , notificationBuilder.build());
        } catch (Exception ex) {
        }
    }
}
