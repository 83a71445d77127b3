/*
 * Wraps a SimpleExoPlayer that starts playing a progressive stream from a URI as soon as it is
 * built, and shows it in the given PlayerView. Instances come only from the static factory; the
 * constructor prepares the media, sets play-when-ready, registers this object as a player listener
 * and binds the view. release unbinds the view before freeing the player, and the instance is not
 * meant to be used after that.
 */
package player;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public final class PlayerManager implements Player.Listener {

    public static PlayerManager createPlayerManager(
            PlayerView localPlayerView, PlayerControlView castControlView, Context context, Uri uri) {
        return new PlayerManager(localPlayerView, castControlView, context, uri);
    }

    private static final String USER_AGENT = "ExoCastDemoPlayer";
    /**
     * Static, so every instance shares this bandwidth meter and the HTTP data source factory built
     * from it.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final DefaultHttpDataSourceFactory DATA_SOURCE_FACTORY =
            new DefaultHttpDataSourceFactory(USER_AGENT, BANDWIDTH_METER);

    private final SimpleExoPlayer exoPlayer;
    private final DataSource.Factory mediaDataSourceFactory;
    private final PlayerView localPlayerView;
    private final PlayerControlView castControlView;

    private PlayerManager(
            PlayerView localPlayerView, PlayerControlView castControlView, Context context, Uri uri) {
        this.localPlayerView = localPlayerView;
        this.castControlView = castControlView;

        exoPlayer = new SimpleExoPlayer.Builder(context).build();

        // Get a data source factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "mediaPlayerSample"));

        // Prepare the player.
        exoPlayer.prepare(new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri), true, true);

        // Start playback.
        exoPlayer.setPlayWhenReady(true);

        exoPlayer.addListener(this);

        localPlayerView.setPlayer(exoPlayer);

        // A transparent shutter keeps whatever lies behind the view visible while no video frame
        // is drawn, as with an audio-only stream.
        localPlayerView.setShutterBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Forwards key events to the PlayerView and returns whether it handled them.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return localPlayerView.dispatchKeyEvent(event);
    }

    public void release() {
        // Detaches the view first, so it holds no reference to the player that is released on the
        // next line.
        localPlayerView.setPlayer(null);
        exoPlayer.release();
    }
}
