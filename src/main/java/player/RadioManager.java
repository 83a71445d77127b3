/*
 * Keeps one process-wide manager that binds to RadioService and forwards play and pause requests
 * to it. with builds the instance on its first call and returns that same instance afterwards,
 * ignoring any later context. bind starts the connection, and the connection callback stores the
 * service reference that playOrPause uses. A disconnect clears that reference again.
 */
package player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import metier.RadioChannel;

/**
 * The single link between the screens and RadioService. bind must have connected before
 * playOrPause is called.
 */
public class RadioManager {

    /**
     * Created on the first call to with and kept for the life of the process.
     */
    private static RadioManager instance = null;
    /**
     * Set only by the connection callback. It is null before the service connects and again after
     * it disconnects, which is why a connection must exist before playOrPause runs.
     */
    private RadioService service;
    private Context context;

    private RadioManager(Context context) {
        // The application context, so the manager outlives the screen that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static RadioManager with(Context context) {
        if (instance == null)
            instance = new RadioManager(context);
        return instance;
    }

    // The sheet that plays the channel is told when playback pauses or stops.
    public void playOrPause(RadioChannel channel, MediaNotificationManager.StopPauseState stopPauseState) {
        service.playOrPause(channel, stopPauseState);
    }

    // Binding again with the same connection keeps the one existing binding.
    public void bind() {
        Intent intent = new Intent(context, RadioService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running, so no separate
        // startService call is needed first.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast holds because RadioService.onBind returns its LocalBinder to callers in the
            // same process.
            service = ((RadioService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };
}
