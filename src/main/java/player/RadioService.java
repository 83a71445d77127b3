/*
 * Owns an ExoPlayer and a media session for one live stream, and turns the player's callbacks into
 * status posts and notifications. Screens reach it by binding and calling playOrPause; the
 * notification buttons reach it through onStartCommand actions. The current channel is remembered,
 * so a repeat request for the stream already playing pauses it and a play action can restart it.
 * notificationManager is replaced on every playOrPause, so later callbacks report to the sheet
 * that made the latest request.
 */
package player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import metier.RadioChannel;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays one radio stream with ExoPlayer. Its status goes out on the EventBus as a
 * "PlaybackStatus_..." string, on the main thread where the player calls back.
 */
public class RadioService extends Service implements Player.Listener {

    // Sent by the buttons of MediaNotificationManager's notification.
    public static final String ACTION_PLAY = "com.example.radio.player.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.example.radio.player.ACTION_PAUSE";
    public static final String ACTION_STOP = "com.example.radio.player.ACTION_STOP";

    /**
     * One binder serves every client, and getService hands them this instance directly.
     */
    private final IBinder iBinder = new LocalBinder();
    private SimpleExoPlayer exoPlayer;
    private MediaSessionCompat mediaSession;
    private MediaNotificationManager notificationManager;
    /**
     * The last channel passed to play. It stays set after a pause or stop, so ACTION_PLAY can
     * restart it and onPlayWhenReadyChanged can tell that a stream was chosen.
     */
    private RadioChannel channel;

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        exoPlayer = new SimpleExoPlayer.Builder(this).build();
        exoPlayer.addListener(this);
        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
        mediaSession.setActive(true);
        // Gives the player callbacks a manager before the first playOrPause supplies one built
        // with a StopPauseState.
        notificationManager = new MediaNotificationManager(this, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action))
            return START_NOT_STICKY;
        if (action.equalsIgnoreCase(ACTION_PLAY)) {
            // Play goes through play, which sets a new media source and prepares it again. A live
            // stream therefore restarts at its current point instead of resuming an old buffer.
            if (channel != null)
                play(channel);
        } else if (action.equalsIgnoreCase(ACTION_PAUSE)) {
            // Pausing keeps the prepared stream; onPlayWhenReadyChanged then posts PAUSED and
            // updates the notification.
            exoPlayer.setPlayWhenReady(false);
        } else if (action.equalsIgnoreCase(ACTION_STOP)) {
            // Stop drops the stream, removes the notification and ends the started service. Under
            // Android's rules, clients that are still bound keep the service alive until they
            // unbind.
            exoPlayer.stop();
            notificationManager.cancelNotify();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Releases the player before the session, then lets the base class finish the destroy.
        exoPlayer.release();
        mediaSession.release();
        super.onDestroy();
    }

    public RadioChannel getChannel() {
        return channel;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    // Pauses when this channel is the one playing or loading; otherwise (re)starts its stream live.
    public void playOrPause(RadioChannel channel, MediaNotificationManager.StopPauseState stopPauseState) {
        // A new manager on every call, so status notifications go to the latest caller's
        // StopPauseState.
        notificationManager = new MediaNotificationManager(this, stopPauseState);
        // Example: asking for the same URL while it plays (READY) or loads (BUFFERING) with
        // playWhenReady true pauses it. The same URL while paused, idle or ended, or any other
        // URL, goes to play and starts over.
        if (this.channel != null && channel.getUrlChannel().equals(this.channel.getUrlChannel())
                && exoPlayer.getPlayWhenReady()
                && (exoPlayer.getPlaybackState() == Player.STATE_READY || exoPlayer.getPlaybackState() == Player.STATE_BUFFERING)) {
            exoPlayer.setPlayWhenReady(false);
        } else {
            play(channel);
        }
    }

    private void play(RadioChannel channel) {
        this.channel = channel;
        // The user agent is built from the app and this class's simple name.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getClass().getSimpleName()));
        exoPlayer.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(channel.getUrlChannel())));
        // prepare followed by playWhenReady true makes playback start as soon as enough is
        // buffered, which then fires onIsPlayingChanged(true).
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            // LOADING is posted for every buffering phase, including rebuffering in the middle of
            // playback.
            EventBus.getDefault().post("PlaybackStatus_LOADING");
        } else if (state == Player.STATE_ENDED) {
            // A stream that ends removes the notification but posts no status.
            notificationManager.cancelNotify();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Only the change to playing is reported here. The change away from playing is reported by
        // onPlayWhenReadyChanged, when a pause causes it.
        if (isPlaying) {
            EventBus.getDefault().post("PlaybackStatus_PLAYING");
            notificationManager.startNotify("PlaybackStatus_PLAYING");
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // The channel check keeps a pause that comes before any channel was played from posting
        // PAUSED.
        if (!playWhenReady && channel != null) {
            EventBus.getDefault().post("PlaybackStatus_PAUSED");
            notificationManager.startNotify("PlaybackStatus_PAUSED");
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // DetailRadioDialog then plays the stream itself in a WebView.
        notificationManager.cancelNotify();
        EventBus.getDefault().post("PlaybackStatus_ERROR");
    }
}
