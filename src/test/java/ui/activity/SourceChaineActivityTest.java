/*
 * Opens SourceChaineActivity from home tile 2 and checks both channel groups. Group 0 is a fixed
 * list whose rows start LiveTunisianActivity, which plays the row's stream in an ExoPlayer
 * PlayerView. Group 1 is built from a served index page; its rows start LiveActivity, whose
 * VideoWebview loads the iframe address read from the channel's own page. setUp only clears
 * registered pages, so each test serves exactly what it needs.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.norrito.R;
import com.rw.videowebview.VideoWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubweb.WebStandIn;
import support.App;

/** Job 16: TV tile → "Tunisie" (fixed streams, ExoPlayer) and "Divers" (algeria-tv.com, embedded players). */
@RunWith(RobolectricTestRunner.class)
public class SourceChaineActivityTest {

    @Before
    public void setUp() {
        WebStandIn.clear();
    }

    /** Taps the group (0 Tunisie, 1 Divers) and returns its channel grid. */
    private static RecyclerView group(SourceChaineActivity tv, int position) {
        App.tap(tv, tv.findViewById(R.id.rvSourceChannel), position);
        // The grid is looked up inside fl, the container that the group tap fills.
        return tv.findViewById(R.id.fl).findViewById(R.id.rvChaine);
    }

    private static String title(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, so title is
        // called only after the grid has shown that row.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tvtitreChannel)).getText().toString();
    }

    @Test
    public void tunisianChannelStreamReachesExoPlayer() {
        String nat1 = "http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/35039.ts";
        // Five 188-byte blocks are built, each opening with the same four bytes and otherwise
        // zero. They are served as video/mp2t so the player's request gets a body of that type.
        byte[] nullPackets = new byte[188 * 5];
        for (int i = 0; i < nullPackets.length; i += 188) {
            nullPackets[i] = 0x47;
            nullPackets[i + 1] = 0x1F;
            nullPackets[i + 2] = (byte) 0xFF;
            nullPackets[i + 3] = 0x10;
        }
        WebStandIn.bytes(nat1, "video/mp2t", nullPackets);
        SourceChaineActivity tv = App.tile(2, SourceChaineActivity.class);
        RecyclerView channels = group(tv, 0);
        // The fixed group has 31 entries; index 0 and index 13 are checked against their stream
        // addresses.
        assertEquals(31, channels.getAdapter().getItemCount());
        LiveTunisianActivity live = App.open(App.tap(tv, channels, 0), LiveTunisianActivity.class);
        assertEquals("Tunisia NAT 1 HD", title(channels, 0));
        PlayerView view = live.findViewById(R.id.local_player_view);
        assertEquals(nat1, view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // The request log shows that the player actually fetched the stream, not just that it was
        // handed the address.
        App.waitFor(() -> WebStandIn.requests().contains(nat1));

        LiveTunisianActivity mTunisia = App.open(App.tap(tv, channels, 13), LiveTunisianActivity.class);
        assertEquals("M Tunisia", title(channels, 13));
        assertEquals("http://iptv.example:25461/live/IPTV_USER/IPTV_PASSWORD/46066.ts", ((PlayerView) mTunisia
                .findViewById(R.id.local_player_view)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void otherChannelsLoadEmbeddedPlayer() {
        String channel = "http://algeria-tv.com/canal-algerie";
        WebStandIn.page("http://algeria-tv.com/",
                "<a class=\"topanel2\" href=\"" + channel + "\"><img src=\"http://algeria-tv.com/c.png\"><span class=\"topblock2\">Canal Algérie</span></a>"
                + "<a class=\"topanel1\" href=\"http://algeria-tv.com/echorouk\"><img src=\"http://algeria-tv.com/e.png\"><span class=\"topblock1\">Echorouk</span></a>");
        WebStandIn.page(channel, "<div class=\"inner-tab-content\"><iframe src=\"https://player.algeria-tv.com/canal\"></iframe></div>");
        SourceChaineActivity tv = App.tile(2, SourceChaineActivity.class);
        RecyclerView channels = group(tv, 1);
        // Group 1 fills only after the index page loads. Its two anchors give two channels, each
        // titled from its span text.
        App.waitFor(() -> channels.getAdapter().getItemCount() == 2);
        LiveActivity live = App.open(App.tap(tv, channels, 0), LiveActivity.class);
        assertEquals("Canal Algérie", title(channels, 0));
        assertEquals("Echorouk", title(channels, 1));
        VideoWebview web = live.findViewById(R.id.webview);
        App.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://player.algeria-tv.com/canal", shadowOf(web).getLastLoadedUrl());
        // The web view's address comes from the iframe, and the request log confirms that the
        // channel page itself was fetched to find it.
        assertTrue(WebStandIn.requests().contains(channel));
    }
}
