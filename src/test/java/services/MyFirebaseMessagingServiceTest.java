/*
 * Checks that a push message builds a notification whose tap opens the screen named in its
 * activity extra, with the message body passed on as the article url. receive starts the messaging
 * service with the extras laid out as FCM delivers a notification message. It then returns the
 * intent saved in notification 0's PendingIntent. opens launches AoneArticle from that intent and
 * waits until the stubbed article's title shows.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.norrito.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubweb.WebStandIn;
import support.App;
import ui.activity.AoneArticle;
import ui.activity.NewsActivity;

/** A push message keeps its body as the article url and notifies: the article it names, else the news screen. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    private Intent receive(String body, String activity) {
        // The source key akherakhbar selects the page parser that reads the stubbed article
        // layout.
        Intent message = new Intent().putExtra("gcm.notification.title", "Monastir").putExtra("gcm.notification.body", body)
                .putExtra("activity", activity).putExtra("source", "akherakhbar");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Every message is read back from notification id 0, so a newer message's notification
        // stands in place of the older one.
        return shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
    }

    private static String article(int number) {
        String url = "http://www.akherkhabaronline.com/ar/" + number;
        // A minimal page holding the title, date, intro and image blocks that the parser reads.
        WebStandIn.page(url, "<div class='main inner'><h1>Titre " + number + "</h1><p class='date'></p><p class='intro'>Corps</p></div>"
                + "<div class='col-xs-12 col-sm-12 col-md-8'><p class='thumb'><img></p></div>");
        return url;
    }

    private static void opens(Intent intent, String title) {
        TextView shown = App.open(intent, AoneArticle.class).findViewById(R.id.tvtitrecommune);
        // The title is filled in asynchronously after the page loads, so the test waits for it
        // instead of reading it at once.
        App.waitFor(() -> shown.getText().toString().equals(title));
    }

    @Test
    public void messageOpensTheArticleItNames() {
        WebStandIn.clear();
        opens(receive(article(7), "AoneArticle"), "Titre 7");
        // any other screen named: the news screen
        App.open(receive("http://www.akherkhabaronline.com/ar/8", "NewsActivity"), NewsActivity.class);
    }

    @Test
    public void secondMessageBeforeATapOpensItsOwnArticle() {
        WebStandIn.clear();
        receive(article(5), "AoneArticle");
        // The notification for the second message must carry url 6, not the url 5 of the message
        // received before it.
        opens(receive(article(6), "AoneArticle"), "Titre 6");
    }
}
