/*
 * Tests the town-hall screen opened from Home tile 3, whose top strip of labels swaps in a news
 * list, an offers list and the complaint lists. News and offers are parsed from pages given to
 * WebStandIn, and each row opens a detail screen. The complaint list is read from "issues" in the
 * database once location permission and a fix are in place, and its rows offer a route and a
 * share. Other tests check the no-network dialog, and that value and location listeners are
 * removed as the screen is rebuilt and then left.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.norrito.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;

import metier.Issue;
import metier.LongLat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubweb.WebStandIn;
import support.App;

/** Home → Commune: the town hall's news and offers read from its site, and the no-network dialog. */
@RunWith(RobolectricTestRunner.class)
public class CommuneActivityTest {
    /**
     * Plain http. Every page and image address below is built on it, and the relative links in the
     * markup lead to addresses under it.
     */
    private static final String SITE = "http://www.commune-monastir.gov.tn";

    @Before
    public void clear() {
        // Drops every page and image registered by the previous test, so each test sees only what
        // it registers itself.
        WebStandIn.clear();
    }

    @Test
    public void newsListedAndOneOpens() {
        // A listing with one row: a link to the article, then its title and date. The article page
        // gives its own title, text, date and a relative image path.
        WebStandIn.page(SITE + "/web/ar/news", "<div class=row><div class=col-md-6><a href=/web/ar/news/7></a></div>"
                + "<div class=col-md-6><div class=lower-content><a>Conseil municipal</a><span class=date>12/03/2024</span></div></div></div>");
        WebStandIn.page(SITE + "/web/ar/news/7", "<div class='inner-banner text-center'><div class=box>Conseil du 12 mars</div></div>"
                + "<div class=lower-content><div class=text>Séance ordinaire</div></div><span class=date>12/03/2024</span>"
                + "<div class=img-holder><img src=/uploads/c.png></div>");
        WebStandIn.bytes(SITE + "/uploads/c.png", "image/png", png());
        CommuneActivity commune = App.tile(3, CommuneActivity.class);
        // Label 0 opens the news list, and the helper waits until it holds exactly one row.
        ListView list = oneRowList(commune, 0, R.id.lvcommunenews);
        TextView title = list.getChildAt(0).findViewById(R.id.tvtitrecommune);
        assertEquals("Conseil municipal", title.getText().toString());
        assertEquals("12/03/2024", ((TextView) list.getChildAt(0).findViewById(R.id.tvdatecommune)).getText().toString());
        // Runs the list's item-click handling as a tap on row 0 would, and the article screen is
        // started from the Commune activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        OneNewsCommuneActivity news = App.open(shadowOf(commune).getNextStartedActivity(), OneNewsCommuneActivity.class);
        // The article text arrives after the screen opens, so it is polled before the fields are
        // checked.
        App.waitFor(() -> ((TextView) news.findViewById(R.id.tvcontent)).getText().length() > 0);
        assertEquals("Conseil du 12 mars", ((TextView) news.findViewById(R.id.tvtitrecommune)).getText().toString());
        assertEquals("Séance ordinaire", ((TextView) news.findViewById(R.id.tvcontent)).getText().toString());
        assertEquals("12/03/2024", ((TextView) news.findViewById(R.id.tvdatearticlecommune)).getText().toString());
        ImageView image = news.findViewById(R.id.ivarticlecommune);
        // The image loads separately from the text, hence its own wait.
        App.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void offersListedAndOneOpensZoomable() {
        WebStandIn.page(SITE + "/web/ar/offre", "<div class=row><div class=img-holder><a><img src=/uploads/o.png></a></div>"
                + "<div class=lower-content><a href=/web/ar/offre/3>Appel d'offres 3</a><span class=date>01/02/2024</span></div></div>");
        // The offer page holds only the heading, so the date checked below has to come from the
        // listing row.
        WebStandIn.page(SITE + "/web/ar/offre/3", "<div class=box><h3>Travaux de voirie</h3></div>");
        WebStandIn.bytes(SITE + "/uploads/o.png", "image/png", png());
        CommuneActivity commune = App.tile(3, CommuneActivity.class);
        ListView list = oneRowList(commune, 1, R.id.lvoffrecommune);
        assertEquals("Appel d'offres 3", ((TextView) list.getChildAt(0).findViewById(R.id.tvoffretiitre)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        OffreActivity offre = App.open(shadowOf(commune).getNextStartedActivity(), OffreActivity.class);
        assertEquals("01/02/2024", ((TextView) offre.findViewById(R.id.tvoffredate)).getText().toString());
        TextView text = offre.findViewById(R.id.tvcontenuoffre);
        ImageView image = offre.findViewById(R.id.ivoffre);
        // Waits for both the offer text and its image, which load independently.
        App.waitFor(() -> text.getText().length() > 0 && image.getDrawable() != null);
        assertEquals("Travaux de voirie", text.getText().toString());
        // a finger dragged on the image moves it (pinch-zoom handler)
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 10, 0));
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());

        // a long press hands the shown image to a viewer through the app's file provider, whose
        // roots are kept per process while each test has its own app directories
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        image.performLongClick();
        Intent view = shadowOf(offre).getNextStartedActivity();
        // The viewer receives a file-provider content address with read permission granted, not a
        // raw file path.
        assertEquals("content://com.norrito.fileprovider/files/offre.png", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file decodes to the 40 px width of png(), so the full downloaded image was
        // written.
        assertEquals(40, BitmapFactory.decodeFile(new File(offre.getFilesDir(), "offre.png").getPath()).getWidth());
    }

    @Test
    public void offerWhoseImageFailedIgnoresALongPress() {
        // No bytes are registered for this image, so its load fails.
        WebStandIn.page(SITE + "/web/ar/offre", "<div class=row><div class=img-holder><a><img src=/uploads/none.png></a></div>"
                + "<div class=lower-content><a href=/web/ar/offre/4>Appel d'offres 4</a><span class=date>02/02/2024</span></div></div>");
        CommuneActivity commune = App.tile(3, CommuneActivity.class);
        ListView list = oneRowList(commune, 1, R.id.lvoffrecommune);
        list.performItemClick(list.getChildAt(0), 0, 0);
        OffreActivity offre = App.open(shadowOf(commune).getNextStartedActivity(), OffreActivity.class);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing on a null text.
        App.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Chargement de l’image"));
        offre.findViewById(R.id.ivoffre).performLongClick();
        // With no image loaded, the long press starts no activity.
        assertNull(shadowOf(offre).getNextStartedActivity());
    }

    @Test
    public void noNetworkOffersRetryOrQuit() {
        CommuneActivity commune = App.tile(3, CommuneActivity.class);
        // The network is switched off only after the screen has opened, so the check happens when
        // a label is tapped.
        shadowOf((ConnectivityManager) commune.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        label(commune, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("pas de connexion internet!", shadowOf(dialog).getMessage().toString());
        assertEquals("Réessayer", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Quitter", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void validatedComplaintRoutedAndShared() {
        // Wipes the whole database, so the complaint list below holds only the one issue pushed
        // here.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseDatabase.getInstance().getReference("issues").push().setValue(
                new Issue("", "Voirie", "Lun 4 mars", "Trottoir cassé", SITE + "/uploads/i.png", new LongLat(10.83, 35.78), "true"));
        CommuneActivity commune = App.tile(3, CommuneActivity.class);
        LocationManager lm = (LocationManager) commune.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, tapping label 3 asks for the location permission, which Robolectric
        // records as a started ACTION_REQUEST_PERMISSIONS intent, and a dialog asks for GPS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, label(commune, 3).getAction());
        assertEquals("Activer GPS SVP", ReportActivityTest.dialogMessage());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The grant is delivered by calling the fragment's result callback directly with request
        // code 1.
        commune.getSupportFragmentManager().findFragmentById(R.id.flcommune).onRequestPermissionsResult(1,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // This fix becomes the start point of the route checked below.
        shadowOf(lm).simulateLocation(ReportActivityTest.gpsFix());
        RecyclerView list = commune.findViewById(R.id.rvissues);
        App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        // Each field carries its label directly before the value, with no space after the colon.
        assertEquals("Date :Lun 4 mars", ((TextView) row.findViewById(R.id.tvdateissue)).getText().toString());
        assertEquals("Type :Voirie", ((TextView) row.findViewById(R.id.tvtype)).getText().toString());
        assertEquals("Trottoir cassé", ((TextView) row.findViewById(R.id.tvdesc)).getText().toString());
        App.click(row.findViewById(R.id.btnlocation));
        // The start comes from the simulated fix and the end from the issue: LongLat(10.83, 35.78)
        // prints as 35.780000,10.830000, latitude first with six decimals.
        assertEquals("http://maps.google.com/maps?saddr=35.770000,10.820000(Ma position)&daddr=35.780000,10.830000 (Réclamation)",
                shadowOf(commune).getNextStartedActivity().getData().toString());
        App.click(row.findViewById(R.id.btnshare));
        // The first share, made while com.facebook.katana is not installed, copies text holding
        // the image address to the clipboard and shows a toast instead of starting an activity.
        ClipboardManager clipboard = (ClipboardManager) commune.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(SITE + "/uploads/i.png"));
        assertEquals("Facebook n'est pas installé sur votre téléphone", ShadowToast.getTextOfLatestToast());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once the package is installed, the next share starts an ACTION_SEND intent aimed at it,
        // carrying the image address in its text.
        shadowOf(commune.getPackageManager()).installPackage(facebook);
        App.click(row.findViewById(R.id.btnshare));
        Intent share = shadowOf(commune).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(SITE + "/uploads/i.png"));
        // with Facebook Lite as well, still one share screen
        facebook.packageName = "com.facebook.lite";
        shadowOf(commune.getPackageManager()).installPackage(facebook);
        App.click(row.findViewById(R.id.btnshare));
        assertEquals("com.facebook.katana", shadowOf(commune).getNextStartedActivity().getPackage());
        // Null here shows the third share started exactly one activity, the com.facebook.katana
        // one, and not one per installed package.
        assertNull(shadowOf(commune).getNextStartedActivity());
    }

    @Test
    public void complaintsListRecreatedAndLeftKeepsNoListener() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseDatabase.getInstance().getReference("issues").push().setValue(
                new Issue("", "Voirie", "Lun 4 mars", "Trottoir cassé", null, new LongLat(10.83, 35.78), "true"));
        HomeScreenActivity home = App.home();
        // Built through a controller rather than App.open so the test can recreate and destroy it;
        // the intent still comes from tapping Home's tile 3.
        ActivityController<CommuneActivity> controller = Robolectric.buildActivity(CommuneActivity.class,
                App.tap(home, home.findViewById(R.id.rvMenu), 3)).setup();
        // The number of listeners on "issues" before the complaint list opens is the baseline.
        int before = issuesListeners();
        label(controller.get(), 3);
        controller.get().getSupportFragmentManager().findFragmentById(R.id.flcommune).onRequestPermissionsResult(1,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLocationManager lm = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
        assertEquals(1, lm.getLocationUpdateListeners().size());
        // The grant adds one location listener and one more listener on "issues".
        assertEquals(before + 1, issuesListeners());
        // rotation: the system rebuilds the list through the fragment's no-argument constructor
        controller.recreate();
        RecyclerView list = controller.get().findViewById(R.id.rvissues);
        App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // After recreation the location listener is gone, while "issues" still has exactly one
        // extra listener: the old one removed and the rebuilt list's one added.
        assertEquals(0, lm.getLocationUpdateListeners().size());
        assertEquals(before + 1, issuesListeners());
        controller.pause().stop().destroy();
        // Destroying the activity removes that last listener, so the count is back to the
        // baseline.
        assertEquals(before, issuesListeners());
    }

    /** Live value listeners on "issues" in the database stand-in. */
    private static int issuesListeners() {
        int n = 0;
        // Reads the database object's private "listeners" field, where each entry is an array
        // whose first element is the path.
        for (Object[] l : ReflectionHelpers.<List<Object[]>>getField(FirebaseDatabase.getInstance(), "listeners")) {
            // Exact match, so listeners on paths below "issues" are not counted.
            if (l[0].equals("issues")) n++;
        }
        return n;
    }

    /** Taps the label at position in the strip at the top (0 Actualités, 1 Offre, 2 Réclamer, 3 Réclamations). */
    static Intent label(CommuneActivity commune, int position) {
        // Returns the intent the tap started, or null if none; label 3 with GPS off yields the
        // permission request.
        return App.tap(commune, commune.findViewById(R.id.rvreclamation), position);
    }

    /** Opens the list behind the label at position and lays it out once it holds its one row. */
    static ListView oneRowList(CommuneActivity commune, int position, int listId) {
        label(commune, position);
        ListView list = commune.findViewById(listId);
        // Exactly one row is expected, so a list that settles on any other count times out.
        App.waitFor(() -> list.getCount() == 1);
        list.measure(0, 0);
        // Lays the list out so row 0 exists as a child for the callers' getChildAt(0).
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40 by 30 bitmap that is never drawn on; its width is what the saved offer image is
        // checked against.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
