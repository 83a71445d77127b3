/*
 * Builds and posts the foreground media notification for a RadioService, with play/pause and stop
 * actions that send intents back to the service, and a tap that opens ListRadioActivity.
 * startNotify first asks Picasso for the channel logo, then builds the notification and makes the
 * service foreground with it; if the logo arrives later and its target is still the latest one,
 * the notification is posted again with the logo. cancelNotify drops the foreground state and
 * clears the static target, so late logos are ignored. The optional StopPauseState callback runs
 * on a paused status in startNotify and on every cancelNotify.
 */
package player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.norrito.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ui.activity.ListRadioActivity;

public class MediaNotificationManager {
    private final String PRIMARY_CHANNEL = "PRIMARY_CHANNEL_ID";
    private final String PRIMARY_CHANNEL_NAME = "PRIMARY";
    /**
     * The one ID used by startForeground, by the late logo repost and by cancel, so all three
     * address the same notification.
     */
    public final static int NOTIFICATION_ID = 555;

    private RadioService service;
    private NotificationManagerCompat notificationManager;
    private StopPauseState stopPauseState;
    private String strAppName;
    private String strLiveBroadcast;
    private Resources resources;
    /**
     * Picasso holds its targets weakly, so the latest startNotify's target is kept here until its
     * bitmap arrives. Static, as every manager of the service posts the one notification.
     */
    private static Target largeIconTarget;

    /**
     * Called when the status becomes paused and on cancel; it may be null, and both call sites
     * check for that.
     */
    public interface StopPauseState {
        void stopPause();
    }

    public MediaNotificationManager(RadioService service, StopPauseState stopPauseState) {
        this.service = service;
        this.resources = service.getResources();

        this.stopPauseState = stopPauseState;
        strAppName = resources.getString(R.string.app_name);
        strLiveBroadcast = resources.getString(R.string.live_broadcast);
        notificationManager = NotificationManagerCompat.from(service);
    }


    public void startNotify(String playbackStatus) {

        // One-element arrays let the anonymous Target share values with this method; a bitmap that
        // arrives before the builder is made is picked up by setLargeIcon below.
        final Bitmap[] largeIcon = new Bitmap[1];
        // Set once the notification is built, so a logo that loads later posts it again with the logo.
        final NotificationCompat.Builder[] built = new NotificationCompat.Builder[1];

        Picasso.get().load(service.getChannel().getUrlChannelImage()).into(largeIconTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                largeIcon[0] = bitmap;
                // built[0] stays null until the notification has been posted, so an early callback
                // only stores the bitmap; a target replaced by a newer startNotify or cleared by
                // cancelNotify no longer matches largeIconTarget and does nothing.
                if (built[0] != null && largeIconTarget == this)
                    notificationManager.notify(NOTIFICATION_ID, built[0].setLargeIcon(bitmap).build());
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });

        // Defaults to the pause icon with ACTION_PAUSE under request code 1; the paused branch
        // swaps in the play icon and ACTION_PLAY under request code 2.
        int icon = R.drawable.ic_pause_white;

        Intent playPauseIntent = new Intent(service, RadioService.class);

        playPauseIntent.setAction(RadioService.ACTION_PAUSE);

        PendingIntent pendingPlayIntent = PendingIntent.getService(service,
                1, playPauseIntent, 0);


        // Only the exact string "PlaybackStatus_PAUSED" selects the play button; any other status
        // keeps the pause button, and a null status throws here.
        if (playbackStatus.equals("PlaybackStatus_PAUSED")) {
            if (stopPauseState != null) {
                stopPauseState.stopPause();
            }
            icon = R.drawable.ic_play_white;
            playPauseIntent.setAction(RadioService.ACTION_PLAY);

            pendingPlayIntent = PendingIntent.getService(service,
                    2, playPauseIntent, 0);
        }


        Intent stopIntent = new Intent(service, RadioService.class);
        stopIntent.setAction(RadioService.ACTION_STOP);
        PendingIntent stopPendingIntent = PendingIntent.getService(service,
                3, stopIntent, 0);

        Intent notificationIntent = new Intent(service, ListRadioActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent = PendingIntent.getActivity(service,
                0, notificationIntent, 0);


        // Removes any notification already posted under this ID before the new one is built.
        notificationManager.cancel(NOTIFICATION_ID);

        // Notification channels exist only from API 26; below that, NotificationCompat ignores the
        // channel ID given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the channel object with the unique ID and "PRIMARY".
            NotificationManager mNotificationManager = (NotificationManager)
                    service.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel primaryChannel = new NotificationChannel(PRIMARY_CHANNEL, PRIMARY_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            primaryChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            mNotificationManager.createNotificationChannel(primaryChannel);

        }
        // setShowActionsInCompactView(0, 1) refers to actions by the order of addAction,
        // play/pause first and stop second, so reordering those calls changes what the compact
        // view shows.
        NotificationCompat.Builder mNotifbuilder = new NotificationCompat.Builder(service, PRIMARY_CHANNEL)
                .setAutoCancel(false)
                .setContentTitle(strLiveBroadcast)
                .setContentText(service.getChannel().getTitreChannel())
                .setLargeIcon(largeIcon[0])
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(android.R.drawable.stat_sys_headset)
                .addAction(icon, "pause", pendingPlayIntent)
                .addAction(R.drawable.ic_stop_white, "stop", stopPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()

                        .setMediaSession(service.getMediaSession().getSessionToken())
                        .setShowActionsInCompactView(0, 1)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(stopPendingIntent));

        // startForeground posts the notification; built[0] is set only afterwards, so a logo that
        // arrives during the build is stored rather than posted on its own.
        service.startForeground(NOTIFICATION_ID, mNotifbuilder.build());
        built[0] = mNotifbuilder;

    }


    /**
     * Does not cancel the Picasso request itself; clearing largeIconTarget makes the callback's
     * identity check fail, so a late bitmap cannot bring the notification back.
     */
    public void cancelNotify() {

        // true also removes the notification; a logo still loading no longer posts it.
        service.stopForeground(true);
        largeIconTarget = null;

        if (stopPauseState != null) {
            stopPauseState.stopPause();
        }

    }


}
