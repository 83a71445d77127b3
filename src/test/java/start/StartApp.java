/*
 * Seeds two slide images under "pub", starts the app from the launcher intent through to Home, and
 * waits until the slide show and the first menu tile both show an image. It then prints the tile
 * and slide counts and writes the drawn window to a PNG file. Each slide's image address gets
 * generated PNG bytes through WebStandIn before its record is pushed, so Home can load it. NATIVE
 * graphics mode makes drawing produce real pixels for the saved picture.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.norrito.R;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import model.SlideModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubweb.WebStandIn;
import support.App;
import ui.activity.HomeScreenActivity;

/**
 * The app's start (README): the launcher intent, the splash, then Home with two slides that this run
 * puts under "pub"; saves target/home.png and prints what Home shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        DatabaseReference pub = FirebaseDatabase.getInstance().getReference().child("pub");
        // One slide per entry, and the wait below expects exactly two slides, so it must match
        // this array's length.
        int[] colours = {0xFF2E7D32, 0xFFFFB300};
        for (int i = 0; i < colours.length; i++) {
            String url = "https://www.commune-monastir.gov.tn/slide" + i + ".png";
            Bitmap image = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
            image.eraseColor(colours[i]);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
            // The bytes go to WebStandIn before the record is pushed, so they are already there
            // when Home reads the slide and asks for its image.
            WebStandIn.bytes(url, "image/png", png.toByteArray());
            SlideModel slide = new SlideModel();
            slide.setImageUrl(url);
            pub.push().setValue(slide);
        }
        HomeScreenActivity home = App.home();
        ViewFlipper slides = home.findViewById(R.id.viewFlipper_slide_show);
        RecyclerView menu = home.findViewById(R.id.rvMenu);
        // Three conditions: both slides are added, the flipper's current slide has a drawable, and
        // the first tile's icon has one. The images arrive from background work, so only polling
        // sees them.
        App.waitFor(() -> slides.getChildCount() == 2 && shown(slides.getCurrentView())
                && shown(menu.getChildAt(0).findViewById(R.id.ivMenu)));
        // One more second of main-looper time lets work posted after the condition held run before
        // the views are read and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StringBuilder tiles = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            tiles.append(((TextView) menu.getChildAt(i).findViewById(R.id.tvMenu)).getText()).append(" | ");
        }
        // The adapter count is every tile, while the child count is only the rows laid out on the
        // 360 by 640 dp screen, so the two can differ.
        System.out.println("Home: " + menu.getAdapter().getItemCount() + " tiles (" + menu.getChildCount()
                + " on screen: " + tiles + "), " + slides.getChildCount() + " slides");
        View screen = home.getWindow().getDecorView();
        // The picture takes the decor view's own size, which follows the configured screen
        // qualifiers.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/home.png");
    }

    /**
     * Casts to ImageView, so only image views may be passed; it returns true once any drawable is
     * set.
     */
    private static boolean shown(View image) {
        return ((ImageView) image).getDrawable() != null;
    }
}
