/*
 * Plays the stream named by the "urlChannel" extra fullscreen through PlayerManager. A player is
 * created on every resume and released on every pause, so none outlives the visible screen. Key
 * events go to the window first and reach the player only when the window leaves them unhandled.
 */
package ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.norrito.R;

import metier.AdMob;

import player.PlayerManager;

public class LiveTunisianActivity extends AppCompatActivity {
    private PlayerManager playerManager;
    private PlayerView localPlayerView;
    private PlayerControlView castControlView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_steaming);
        localPlayerView = findViewById(R.id.local_player_view);
        // Gives the player view focus so key input lands on it.
        localPlayerView.requestFocus();


        // The interstitial is set up once here; onPause then loads it.
        AdMob.initInter(this);

    }
    @Override
    public void onResume() {

        super.onResume();
        // The extra must be present, as Uri.parse throws on null.
        playerManager =
                PlayerManager.createPlayerManager(
                        localPlayerView,
                        castControlView,
                        /* context= */ this,
                        Uri.parse(getIntent().getStringExtra("urlChannel")));
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The || short-circuits, so the player only sees keys the window did not consume.
        return super.dispatchKeyEvent(event) || playerManager.dispatchKeyEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdMob.loadInter(this);
        // Release pairs with the creation in onResume.
        playerManager.release();
    }

}
