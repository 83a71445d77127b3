/*
 * Robolectric tests drive the radio screen end to end: WebStandIn serves a silent MP3 stream and a
 * logo, a shadow MediaCodec decodes the stream, and the real RadioService is bound in place of the
 * system's service. Each test opens the list, taps a station to get its sheet from the fragment
 * manager under the tag "radio", then drives playback with the sheet's trigger or by replaying the
 * notification's action intents into the service. Status strings the service posts on the default
 * EventBus are collected in statuses, and assertions index into that list, so the count and order
 * of events are checked too.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import player.RadioService;
import stubweb.WebStandIn;
import support.App;
import ui.Dialog.DetailRadioDialog;

/**
 * Job 14: Radio tile → 28 stations and the store button → a station's sheet plays its stream through RadioService,
 * with the media notification's play/pause/stop; a stream error falls back to the sheet's WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRadioActivityTest {
    /**
     * Stream URL that WebStandIn answers; the first test serves MP3 bytes there, while the other
     * two stub it with a 404 so playback fails.
     */
    private static final String DIWAN = "https://stream6.tanitweb.com/diwanfm";
    /**
     * Logo URL, stubbed in the first test with CommuneActivityTest's PNG so that the sheet and the
     * notification both have an image to load.
     */
    private static final String LOGO = "http://cdn.onlineradiobox.com/img/l/3/27723.v3.png";
    /**
     * Every status in arrival order, with no deduplication, so each resume adds another LOADING
     * and PLAYING pair; the first test asserts on positions, for example index 2 is the first
     * pause.
     */
    private final List<String> statuses = new ArrayList<>();
    /**
     * Built in setUp; the same instance serves the bind and the intents that press() hands to
     * onStartCommand, so its playback state is shared across the whole test.
     */
    private RadioService service;
    /**
     * Sheet of the last tapped station, kept only so tearDown can dismiss it; it stays null when a
     * test never opens one.
     */
    private DetailRadioDialog dialog;

    /** What RadioService reports on the EventBus, in order. */
    @Subscribe
    public void onEvent(String status) {
        // EventBus calls this on the posting thread by default; statuses is not synchronized.
        statuses.add(status);
    }

    @Before
    public void setUp() {
        // Drops stubs left by other tests, so only the URLs this test stubs get an answer.
        WebStandIn.clear();
        // Registered before any screen opens, so the first LOADING status cannot be missed.
        EventBus.getDefault().register(this);
        // the host connects RadioManager's bindService to the real service
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioService.class);
        // create() runs onCreate once; no later call rebuilds the service, so one instance handles
        // everything the test does.
        service = Robolectric.buildService(RadioService.class, intent).create().get();
        // Maps the service component to this instance's binder, so a bindService from the app
        // connects to it instead of failing to resolve.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RadioService.class), service.onBind(intent));
    }

    @After
    public void tearDown() {
        // The default bus outlives the test instance; without unregistering, finished test objects
        // would keep receiving statuses.
        EventBus.getDefault().unregister(this);
        if (dialog != null) {
            dialog.dismiss(); // the user closes the sheet: it leaves the EventBus
            // Idling the main looper runs the dismissal's pending work before the next test
            // starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 10000 MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each, silent): playing lasts a while. */
    private static byte[] mp3() {
        // 417 × 10000 = 4,170,000 bytes; only the first three bytes of each frame are set and
        // every other byte stays zero.
        byte[] stream = new byte[417 * 10000];
        // Steps one frame at a time; the length is an exact multiple of 417, so i + 2 never runs
        // past the end of the array.
        for (int i = 0; i < stream.length; i += 417) {
            stream[i] = (byte) 0xFF;
            stream[i + 1] = (byte) 0xFB;
            stream[i + 2] = (byte) 0x90;
        }
        return stream;
    }

    /** A device's MP3 decoder: the host here has none, so one that hands its input on as PCM. */
    private static void mp3Decoder() {
        // Two-channel 44100 Hz format for the audio/mpeg MIME type, so the codec list reports a
        // decoder able to take the stream.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mp3.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(false).build()).build());
        // Input and output buffers of 10000 bytes each; the callback copies every input buffer
        // into the output unchanged.
        ShadowMediaCodec.addDecoder("mp3.decoder", new ShadowMediaCodec.CodecConfig(10000, 10000,
                (in, out) -> out.put(in)));
    }

    private static String text(View parent, int id) {
        // Casts without a check, so id must name a TextView inside parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lays out the list, taps the station's card and returns its sheet. */
    private View sheet(ListRadioActivity radio, int position) {
        App.tap(radio, radio.findViewById(R.id.rvRadio), position);
        // If no fragment carries the tag "radio", dialog is null and getView throws a
        // NullPointerException.
        dialog = (DetailRadioDialog) radio.getSupportFragmentManager().findFragmentByTag("radio");
        return dialog.getView();
    }

    /** The host hands the notification button's intent to the service. */
    private void press(NotificationManager nm, int button) {
        // Always reads the first notification, so this relies on the service posting only one;
        // button indexes its actions, 0 being play or pause and 1 stop in the first test.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // Replays the saved intent of the action's PendingIntent with flags 0 and start id 1, as
        // the system would on a tap.
        service.onStartCommand(shadowOf(shown.actions[button].actionIntent).getSavedIntent(), 0, 1);
    }

    /** A pause or stop from the notification reaches the sheet: its play button, no caption. */
    private static void playButtonShown(View sheet) {
        // getCreatedFromResId tells which drawable resource the background was inflated from,
        // which is how the play and playing states are told apart.
        assertEquals(R.drawable.ic_play_arrow_black, shadowOf(sheet.findViewById(R.id.trigger).getBackground()).getCreatedFromResId());
        // The caption is emptied rather than hidden.
        assertEquals("", text(sheet, R.id.tvRadio));
    }

    private static String firstAction(NotificationManager nm) {
        // Shows what the first button would send now: ACTION_PAUSE while playing and ACTION_PLAY
        // while paused.
        return shadowOf(shadowOf(nm).getAllNotifications().get(0).actions[0].actionIntent).getSavedIntent().getAction();
    }

    /**
     * Traced statuses: LOADING, PLAYING at 0 and 1; PAUSED at 2; LOADING, PLAYING at 3 and 4;
     * PAUSED at 5; two more at 6 and 7 after the sheet's second tap; then the stop.
     */
    @Test
    public void stationPlaysWithNotificationPauseResumeStopAndStoreButton() {
        // The decoder must be registered before playback starts, or no codec can take the stream.
        mp3Decoder();
        WebStandIn.bytes(DIWAN, "audio/mpeg", mp3());
        WebStandIn.bytes(LOGO, "image/png", CommuneActivityTest.png());
        ListRadioActivity radio = App.tile(1, ListRadioActivity.class);
        RecyclerView list = radio.findViewById(R.id.rvRadio);
        assertEquals(28, list.getAdapter().getItemCount());
        App.click(radio.findViewById(R.id.btnRadio));
        Intent store = shadowOf(radio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.basicradioworld", store.getDataString());

        View sheet = sheet(radio, 0);
        assertEquals("Diwan FM", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvtitreChannel));
        // Waits for the asynchronous logo load so the sheet is fully shown before playing.
        App.waitFor(() -> ((ImageView) sheet.findViewById(R.id.channelLogo)).getDrawable() != null);
        // Evicting the cached logo makes the notification fetch it again from the stub, which the
        // large-icon wait further down depends on.
        Picasso.get().invalidate(LOGO); // the logo is no longer in memory when playing starts
        App.click(sheet.findViewById(R.id.trigger));
        // The caption is set on the click itself, before any status arrives, and holds two spaces
        // before the station name.
        assertEquals("En Ecoute de  Diwan FM", text(sheet, R.id.tvRadio));
        NotificationManager nm = (NotificationManager) radio.getSystemService(Context.NOTIFICATION_SERVICE);
        App.waitFor(() -> statuses.contains("PlaybackStatus_PLAYING"));
        // An exact list: nothing else is posted between the tap and PLAYING.
        assertEquals(Arrays.asList("PlaybackStatus_LOADING", "PlaybackStatus_PLAYING"), statuses);
        assertTrue(WebStandIn.requests().contains(DIWAN));
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Diffusion en direct", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Diwan FM", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(RadioService.ACTION_PAUSE, firstAction(nm));
        // The notification's large icon arrives later than the notification itself, hence the
        // wait.
        App.waitFor(() -> shadowOf(nm).getAllNotifications().get(0).getLargeIcon() != null);

        assertEquals(R.drawable.playsound, shadowOf(sheet.findViewById(R.id.trigger).getBackground()).getCreatedFromResId());

        press(nm, 0);
        // The pause status is already posted when press() returns, so no wait is needed here.
        assertEquals("PlaybackStatus_PAUSED", statuses.get(2));
        playButtonShown(sheet);
        assertEquals(RadioService.ACTION_PLAY, firstAction(nm));
        press(nm, 0);
        // A resume goes through LOADING again, so the list grows to 5 entries.
        App.waitFor(() -> statuses.size() == 5);
        assertEquals(Arrays.asList("PlaybackStatus_LOADING", "PlaybackStatus_PLAYING"), statuses.subList(3, 5));
        assertEquals(RadioService.ACTION_PAUSE, firstAction(nm));
        App.click(sheet.findViewById(R.id.trigger));
        assertEquals("PlaybackStatus_PAUSED", statuses.get(5));
        // Waiting for size 8 means two more statuses, at indexes 6 and 7, follow this second tap.
        App.click(sheet.findViewById(R.id.trigger));
        App.waitFor(() -> statuses.size() == 8);
        assertEquals("En Ecoute de  Diwan FM", text(sheet, R.id.tvRadio));
        // Button 1 stops: the sheet reverts, the notification is removed and the service stops
        // itself.
        press(nm, 1);
        playButtonShown(sheet);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void streamErrorFallsBackToWebPlayerUntilNextTap() {
        // A 404 with an empty body makes the stream fail, so the service reports ERROR.
        WebStandIn.page(DIWAN, 404, "text/plain", "");
        ListRadioActivity radio = App.tile(1, ListRadioActivity.class);
        View sheet = sheet(radio, 0);
        App.click(sheet.findViewById(R.id.trigger));
        App.waitFor(() -> statuses.contains("PlaybackStatus_ERROR"));
        // wvRadio is a static field, so this reads the WebView the latest error created.
        WebView web = DetailRadioDialog.wvRadio;
        // The fallback WebView is attached directly under the sheet's root view.
        assertEquals(sheet, web.getParent());
        // Compared character for character, spaces and newlines included, so any change to the
        // generated HTML breaks this check.
        assertEquals("<html><body>  <audio autoplay \n  src=\"" + DIWAN + "\">\n </audio></body></html>",
                shadowOf(web).getLastLoadData().data);
        // The next tap destroys the fallback player.
        App.click(sheet.findViewById(R.id.trigger));
        assertTrue(shadowOf(web).wasDestroyCalled());
        // The stream never decoded, so PLAYING is never posted.
        assertFalse(statuses.contains("PlaybackStatus_PLAYING"));
    }

    @Test
    public void recreatedSheetStillPlaysItsStation() {
        WebStandIn.page(DIWAN, 404, "text/plain", "");
        HomeScreenActivity home = App.home();
        // Built through a controller from the intent the home menu tap yields, so the activity can
        // be recreated.
        ActivityController<ListRadioActivity> radio = Robolectric.buildActivity(ListRadioActivity.class,
                App.tap(home, home.findViewById(R.id.rvMenu), 1)).setup();
        sheet(radio.get(), 0);
        // recreate rebuilds the activity and its fragments; the restored sheet is a new instance,
        // so the old references are stale.
        radio.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Reassigned so tearDown dismisses the restored sheet, not the destroyed one.
        dialog = (DetailRadioDialog) radio.get().getSupportFragmentManager().findFragmentByTag("radio");
        View sheet = dialog.getView();
        App.click(sheet.findViewById(R.id.trigger));
        // The restored sheet still knows its station and names it on play.
        assertEquals("En Ecoute de  Diwan FM", text(sheet, R.id.tvRadio));
        App.waitFor(() -> statuses.contains("PlaybackStatus_ERROR"));
        // The error fallback attaches to the restored sheet's view.
        assertEquals(sheet, DetailRadioDialog.wvRadio.getParent());
    }
}
