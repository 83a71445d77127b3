/*
 * Test helpers that move through the app's screens the way a user would, and wait for its
 * asynchronous work. home() starts the splash from the launcher intent and follows the activity it
 * starts. tile() and tap() click list rows and hand back the started intent, which open() checks
 * and launches. Robolectric's main looper only runs when told to, so each step idles it to run
 * posted work before the next step reads views.
 */
package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import ui.activity.HomeScreenActivity;
import ui.activity.MainActivity;

/** Drives the app as a user does: from the launcher through the splash to Home, then taps. */
public final class App {
    private App() {
    }

    /** Idles the main looper, letting background work (AsyncTask, Picasso, OkHttp) post back, until done says yes. */
    public static void waitFor(BooleanSupplier done) {
        // Twenty seconds of wall-clock time. Each round also sleeps 20 ms, which gives background
        // threads real time to finish, so the check runs at most about a thousand times.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked before the deadline, so a condition met in the final round
            // still passes.
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity of an intent that the app itself made. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        // The intent must name exactly this class. An intent with no component fails here, as does
        // null when nothing was started, and the intent is printed in the message.
        assertTrue("not " + type.getName() + ": " + intent, intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(type.getName()));
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle after it runs what those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The launcher intent: splash, its 3 seconds, then Home. */
    public static HomeScreenActivity home() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.norrito", MainActivity.class.getName());
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return open(shadowOf(splash).getNextStartedActivity(), HomeScreenActivity.class);
    }

    /** Taps the Home menu tile at position (0 Sport ... 11 Evénements) and opens the screen it starts. */
    public static <T extends Activity> T tile(int position, Class<T> type) {
        HomeScreenActivity home = home();
        return open(tap(home, home.findViewById(R.id.rvMenu), position), type);
    }

    /** Taps row position of a list and returns the next activity that the app started from host. */
    public static Intent tap(Activity host, RecyclerView list, int position) {
        // A list that was never laid out has no size and binds no rows. A fixed 1080 by 1920
        // layout lets it create view holders for the scrolled-to row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Null if the row is still not bound after scrolling and idling, which fails the assertion
        // below.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        click(holder.itemView);
        // Null when the click started no activity, which open() then rejects.
        return shadowOf(host).getNextStartedActivity();
    }

    /** Clicks the view, or the first clickable view inside it. */
    public static void click(View view) {
        // Descends into the first child that has a listener or is itself a group, and stops there
        // even if that branch holds no listener. A view with listeners, or a plain view, is
        // clicked directly.
        if (!view.hasOnClickListeners() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.hasOnClickListeners() || child instanceof ViewGroup) {
                    click(child);
                    return;
                }
            }
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
