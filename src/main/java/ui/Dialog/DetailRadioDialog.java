/*
 * Shows a radio channel in an expanded bottom sheet with its logo, a status label and a play
 * trigger, and plays the stream through RadioManager. When playback reports an error, it falls
 * back to an HTML audio element inside a WebView. Playback state reaches the sheet as String
 * events on the default EventBus, subscribed only between onStart and onStop, and the trigger icon
 * follows them. The WebView, trigger, label and fallback flag are static, so every instance of the
 * sheet shares them. Views are looked up in onActivityCreated from the layout that onCreateView
 * inflates, which the fragment lifecycle runs first.
 */
package ui.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import metier.AdMob;
import metier.RadioChannel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import player.MediaNotificationManager;
import player.RadioManager;

/**
 * Passes itself to RadioManager.playOrPause as the StopPauseState listener, so stopPause can reset
 * the trigger icon and clear the label.
 */
public class DetailRadioDialog extends BottomSheetDialogFragment implements MediaNotificationManager.StopPauseState {

    private Context ctx;
    public static WebView wvRadio;
    private static ImageView trigger;
    private static TextView tvRadio;
    private LinearLayout dialogRadioPlayer;
    private View v;
    private ImageButton ivChannelLogo;
    private RadioChannel channel;
    private RadioManager radioManager;
    /**
     * True while the WebView fallback is the active source; the next trigger click then destroys
     * the WebView instead of calling playOrPause, and a PLAYING event sets it back to false.
     */
    private static Boolean wvPlaying = false;

    /**
     * Used when the system recreates the sheet: ctx and channel are then set in onActivityCreated,
     * the channel from the arguments that the two-argument constructor stored.
     */
    public DetailRadioDialog() {

    }

    public DetailRadioDialog(Context ctx, RadioChannel channel) {
        this.ctx = ctx;
        this.channel = channel;
        Bundle args = new Bundle();
        args.putSerializable("channel", channel);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity();
        channel = (RadioChannel) getArguments().getSerializable("channel");
        trigger = v.findViewById(R.id.trigger);
        ivChannelLogo = v.findViewById(R.id.channelLogo);
        tvRadio = v.findViewById(R.id.tvRadio);
        dialogRadioPlayer = v.findViewById(R.id.dialogRadioPlayer);
        // Any exception from creating the manager, loading the ad or loading the logo is
        // swallowed, and the steps after the failing one are skipped.
        try {
            radioManager = RadioManager.with(getContext());
            AdMob adMob = new AdMob();
            adMob.initNativeAdd(ctx, v);
            Picasso.get().load(channel.getUrlChannelImage()).into(ivChannelLogo);
        } catch (Exception e) {

        }
        trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty also covers null, so a channel without a stream URL makes the
                // click do nothing at all.
                if (TextUtils.isEmpty(channel.getUrlChannel()))
                    return;
                trigger.setBackgroundResource(R.drawable.ic_play_arrow_black);
                tvRadio.setText("En Ecoute de  " + channel.getTitreChannel());
                if (!wvPlaying)
                    radioManager.playOrPause(channel, DetailRadioDialog.this);
                else {
                    wvPlaying = false;
                    if (wvRadio != null)
                        wvRadio.destroy();
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_detail_radio_dialog,
                container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        radioManager.bind();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(di -> {
            BottomSheetDialog d = (BottomSheetDialog) di;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            //auto expand
            int displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            // Using the full screen height in pixels as the peek height, e.g. 2340 on a
            // 2340-pixel-tall display, makes the peek larger than the sheet's content so all of it
            // fits; the state is then forced to expanded.
            behavior.setPeekHeight(displayHeight);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return dialog;
    }

    /**
     * Receives every String posted on the default EventBus while registered; only the three
     * playback statuses below change anything. With the default thread mode it runs on the posting
     * thread.
     */
    @Subscribe
    public void onEvent(String status) {
        switch (status) {
            case "PlaybackStatus_PLAYING":
                wvPlaying = false;
                trigger.setBackgroundResource(R.drawable.playsound);
                break;
            case "PlaybackStatus_LOADING":
                trigger.setBackgroundResource(R.drawable.playing);
                break;
            case "PlaybackStatus_ERROR":
                // Fall back to playing the stream in a hidden WebView
                String musicLink =
                        String.format(Locale.FRENCH,
                                "<html><body>  <audio autoplay \n  src=\"%s\">\n </audio></body></html>", channel.getUrlChannel());
                // Each error adds a new WebView to dialogRadioPlayer; the static field points at
                // the latest one, which is the one a later trigger click destroys.
                wvRadio = new WebView(ctx);
                dialogRadioPlayer.addView(wvRadio);
                wvRadio.getSettings().setDefaultTextEncodingName("utf-8");
                // Lets the autoplay attribute start the audio without waiting for a user gesture.
                wvRadio.getSettings().setMediaPlaybackRequiresUserGesture(false);
                wvRadio.loadData(musicLink, "text/html", "UTF-8");
                wvPlaying = true;
                // After 10000 ms (10 s) the trigger switches to the playing icon whether or not
                // the audio started; the no-argument Handler binds to the calling thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trigger.setBackgroundResource(R.drawable.playsound);
                    }
                }, 10000);
                break;
        }
    }


    @Override
    public void stopPause() {
        trigger.setBackgroundResource(R.drawable.ic_play_arrow_black);
        tvRadio.setText("");
    }
}
