/*
 * Tests the launcher path end to end: the size of Home's menu and the slides it reads from "pub",
 * every menu tile reaching its screen, and the Autre tab's two rows. Each test builds its own Home
 * through App.home(), so the splash delay runs every time.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.norrito.R;

import java.util.Arrays;
import java.util.List;

import model.SlideModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

/** The launcher start: splash, Home with its 12 tiles and the slides under "pub", every tile and the Autre tab. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensHomeWithTilesAndSlides() {
        DatabaseReference pub = FirebaseDatabase.getInstance().getReference().child("pub");
        // Clearing "pub" first makes the count below exactly the two slides pushed here.
        pub.setValue(null);
        for (String url : new String[] {"https://www.commune-monastir.gov.tn/a.png", "https://www.commune-monastir.gov.tn/b.png"}) {
            SlideModel slide = new SlideModel();
            slide.setImageUrl(url);
            pub.push().setValue(slide);
        }
        HomeScreenActivity home = App.home();
        RecyclerView menu = home.findViewById(R.id.rvMenu);
        assertEquals(12, menu.getAdapter().getItemCount());
        ViewFlipper slides = home.findViewById(R.id.viewFlipper_slide_show);
        // Slides are added after Home has opened, so the count is polled; the test times out if it
        // never reaches 2.
        App.waitFor(() -> slides.getChildCount() == 2);
    }

    @Test
    public void everyTileOpensItsScreen() {
        // Listed in tile order 0 to 11, and App.tile fails unless tile i starts exactly the class
        // at index i.
        List<Class<? extends Activity>> screens = Arrays.asList(UsmActivity.class, ListRadioActivity.class,
                SourceChaineActivity.class, CommuneActivity.class, ChangeActivity.class, NewsActivity.class,
                Activity_Pharmacie.class, TransportActivity.class, Pray_Activity.class, SeekWorkActivity.class,
                WeatherForcastActivity.class, EventsActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            assertNotNull(App.tile(i, screens.get(i)));
        }
    }

    @Test
    public void autreTabListsWebRadiosAndLogin() {
        HomeScreenActivity home = App.home();
        BottomNavigationView nav = home.findViewById(R.id.nav_view);
        // Selecting the item runs the navigation listener as a tap would. The Autre list exists
        // only after that, hence the wait for its view.
        nav.setSelectedItemId(R.id.navigation_autre);
        App.waitFor(() -> home.findViewById(R.id.rvautre) != null);
        RecyclerView autre = home.findViewById(R.id.rvautre);
        assertEquals(2, autre.getAdapter().getItemCount());
        // Row 0 must start RadioActivity and row 1 LoginActivity, both from Home.
        App.open(App.tap(home, autre, 0), RadioActivity.class);
        App.open(App.tap(home, autre, 1), LoginActivity.class);
    }
}
