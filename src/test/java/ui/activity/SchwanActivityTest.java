/*
 * Builds SchwanActivity under Robolectric with a page address in its intent and checks that the
 * web view loaded exactly that address. It then calls the view's download listener the way a
 * tapped file link would. The main looper is idled before the DownloadManager shadow and the
 * latest toast are read, so any work the listener posts to the main thread is counted too.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.norrito.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The page of the "url" extra, and a file it offers saved into Downloads. */
@RunWith(RobolectricTestRunner.class)
public class SchwanActivityTest {

    @Test
    public void showsThePageAndDownloadsAFileItOffers() {
        String page = "https://www.commune-monastir.gov.tn/web/ar/documents";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchwanActivity.class).putExtra("url", page);
        // setup() runs create, start and resume, so the page load has already been issued when the
        // web view is read.
        SchwanActivity schwan = Robolectric.buildActivity(SchwanActivity.class, intent).setup().get();
        WebView web = schwan.findViewById(R.id.wvIceDrive);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the user taps a file link: the WebView hands it to the download listener
        String file = "https://www.commune-monastir.gov.tn/uploads/budget.pdf";
        // The file name appears both at the end of the link and in the content disposition, so the
        // title check passes whichever of the two the activity reads.
        shadowOf(web).getDownloadListener().onDownloadStart(file, "Mozilla/5.0", "attachment; filename=\"budget.pdf\"", "application/pdf", 2048);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) schwan.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse(file), request.getUri());
        assertEquals("budget.pdf", request.getTitle().toString());
        // Only the tail of the destination path is compared, so the check holds wherever the
        // emulated storage root lies.
        assertTrue(request.getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/budget.pdf"));
        assertEquals("Fichier en cours de téléchargement", ShadowToast.getTextOfLatestToast());
    }
}
