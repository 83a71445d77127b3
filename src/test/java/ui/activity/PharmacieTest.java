/*
 * Robolectric tests for the pharmacy screen, opened from a home tile, with every page served by
 * WebStandIn. Day and night modes build a search URL from the GPS fix, so each test stubs the
 * exact URL its simulated position yields and grants the location permission; the on-duty mode
 * loads a governorate page, fills the commune spinner from its links, then loads the chosen
 * commune's list. Rows are read after forcing a layout, and taps are checked through the intents
 * they start, the clipboard and toasts, with the Maps and Facebook packages installed only when a
 * test needs them.
 */
package ui.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import stubweb.WebStandIn;
import support.App;

/** Job 23: Pharmacie tile, day / night pharmacies near the GPS position, on-duty ones by governorate and commune, Maps, share. */
@RunWith(RobolectricTestRunner.class)
public class PharmacieTest {

    /**
     * Two results: the first carries an open state, a distance and coordinates; the second has
     * none of these, so the screen's fallback for each missing field is exercised.
     */
    private static final String NEAR = "<div class=\"item_resultat\"><div class=\"entete_middel\"><a>Pharmacie Centrale</a></div>"
            + "<p class=\"adresse\">Rue de Tunis</p><i class=\"etat_officine etat_vert\"></i><i class=\"distance left\">1.2 km</i>"
            + "<a class=\"chemin\" data-lng=\"10.83\" data-lat=\"35.78\"></a></div>"
            + "<div class=\"item_resultat\"><div class=\"entete_middel\"><a>Pharmacie du Port</a></div><p class=\"adresse\">Rue du Port</p></div>";

    @Before
    public void setUp() {
        // Clears stubs from other tests so only this test's URLs answer.
        WebStandIn.clear();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package so the screen finds it installed; nothing here removes it again
        // during a test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The GPS fix the device reports. */
    private static void locate(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The tests call this only after the GPS button has been clicked, so the screen is already
        // listening when the fix is delivered.
        shadowOf(lm).simulateLocation(fix);
    }

    private static RecyclerView list(Activity_Pharmacie screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.rvPharmacie);
        // Waits for the asynchronous parse to fill the adapter with exactly rows entries.
        App.waitFor(() -> list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        // getChildAt then returns rows by their position, which holds only while every row fits in
        // the 1920 pixel height.
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static int icon(RecyclerView list, int row) {
        // The icon is told apart by the drawable resource it was created from.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.ivlogopharma)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dayButtonListsPharmaciesNearTheGrantedGpsPosition() {
        // The URL encodes the fix with dots turned into underscores: 35.77, 10.82 gives
        // lat-35_77/long-10_82.
        WebStandIn.page("https://www.dawini.tn/search/pharmacie/de-jour/lat-35_77/long-10_82", NEAR);
        Activity_Pharmacie screen = App.tile(6, Activity_Pharmacie.class);
        App.click(screen.findViewById(R.id.ivGps));
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // The screen's callback is called by hand with a granted result, since the request itself
        // is never answered.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        locate(35.77, 10.82);
        RecyclerView list = list(screen, 2);
        assertEquals("Pharmacie Centrale", text(list, 0, R.id.tvNom));
        assertEquals("Pharmacie de jours", text(list, 0, R.id.tvpharmatype));
        assertEquals("Adresse :Rue de Tunis", text(list, 0, R.id.TvAdresse));
        // The distance text comes from the first result's distance element.
        assertEquals("Distane approximative 1.2 km", text(list, 0, R.id.TvTel));
        assertEquals(R.drawable.pharmacieouverte, icon(list, 0));
        assertEquals("Pharmacie du Port", text(list, 1, R.id.tvNom));
        // The second result has no coordinates, so this column shows the unavailability message
        // instead.
        assertEquals("Position GPS de la Pharmacie indisponible", text(list, 1, R.id.TvTel));
        assertEquals(R.drawable.pharmaciclosed, icon(list, 1));

        install("com.google.android.apps.maps");
        // Tapping a row with coordinates opens Maps from the fix to the row's data-lat and
        // data-lng, both printed with six decimals.
        Intent maps = App.tap(screen, list, 0);
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        assertEquals("http://maps.google.com/maps?saddr=35.770000,10.820000(Votre position)&daddr=35.780000,10.830000 (Pharmacie destination)",
                maps.getDataString());

        View share = list.getChildAt(0).findViewById(R.id.btnSharePharmacy);
        App.click(share);
        // Without Facebook installed only a toast is shown.
        assertEquals("Facebook n'est pas installé sur votre téléphone", ShadowToast.getTextOfLatestToast());
        install("com.facebook.katana");
        App.click(share);
        Intent facebook = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        assertEquals("com.facebook.katana", facebook.getPackage());
        String shared = ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The link's start point, 35.772912,10.826013, is not the simulated fix, and only the
        // prefix of the shared text is checked.
        assertTrue(shared, shared.startsWith("****** Pharmacie de jours ******  \nAdresse :Rue de Tunis \n****** Localisation GPS ****** \n"
                + "http://maps.google.com/maps?saddr=35.772912,10.826013(Votre position)&daddr=35.780000,10.830000 (Pharmacie destination)"));
    }

    @Test
    public void nightButtonListsNightPharmacies() {
        // Granted up front, so clicking the GPS button needs no request round.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        WebStandIn.page("https://www.dawini.tn/search/pharmacie/de-nuit/lat-35_76/long-10_81", NEAR);
        Activity_Pharmacie screen = App.tile(6, Activity_Pharmacie.class);
        // Night mode changes both the URL path, de-nuit, and the row type label.
        App.click(screen.findViewById(R.id.rbNuit));
        App.click(screen.findViewById(R.id.ivGps));
        locate(35.76, 10.81);
        RecyclerView list = list(screen, 2);
        assertEquals("Pharmacie de nuit", text(list, 1, R.id.tvpharmatype));
    }

    @Test
    public void onDutyListByGovernorateAndCommune() {
        // The governorate page holds two commune links.
        WebStandIn.page("https://www.med.tn/pharmacie/garde/monastir", "<div class=\"slider pharmacy-city\">"
                + "<a href=\"https://www.med.tn/pharmacie/garde/monastir/skanes\">Skanes</a>"
                + "<a href=\"https://www.med.tn/pharmacie/garde/monastir/centre\">Centre</a></div>");
        WebStandIn.page("https://www.med.tn/pharmacie/garde/monastir/centre",
                "<div class=\"card-doctor-top\"><b class=\"list__label--name\">Pharmacie Bourguiba</b><b class=\"list__label--adr\">Avenue Bourguiba</b>"
                + "<b class=\"text-success\">Ouverte</b><a class=\"button__call\">Tél:73.461.200</a></div>"
                + "<div class=\"card-doctor-top\"><b class=\"list__label--name\">Pharmacie Skanes</b><b class=\"list__label--adr\">Route de la Plage</b></div>");
        Activity_Pharmacie screen = App.tile(6, Activity_Pharmacie.class);
        App.click(screen.findViewById(R.id.rbGarde));
        ((Spinner) screen.findViewById(R.id.spVille)).setSelection(15, false);
        Spinner communes = screen.findViewById(R.id.spCommune);
        // A count of 3 means the two communes from the page plus one entry at index 0 that does
        // not come from it.
        App.waitFor(() -> communes.getCount() == 3);
        assertEquals("Centre", communes.getItemAtPosition(2));
        // Selecting index 2 loads the link of the second commune.
        communes.setSelection(2, false);
        RecyclerView list = list(screen, 2);
        assertEquals("Pharmacie Bourguiba", text(list, 0, R.id.tvNom));
        assertEquals("Adresse :Avenue Bourguiba", text(list, 0, R.id.TvAdresse));
        // The text column shows the phone from the call button when the result has one.
        assertEquals("Tél:73.461.200", text(list, 0, R.id.TvTel));
        assertEquals("Pharmacie de garde", text(list, 0, R.id.tvpharmatype));
        assertEquals(R.drawable.pharmacieouverte, icon(list, 0));
        assertEquals("Pharmacie Skanes", text(list, 1, R.id.tvNom));
        assertEquals("Adresse :Route de la Plage", text(list, 1, R.id.TvAdresse));
        assertEquals(R.drawable.pharmaciclosed, icon(list, 1));

        install("com.google.android.apps.maps");
        Intent search = App.tap(screen, list, 0);
        assertEquals("com.google.android.apps.maps", search.getPackage());
        // With no coordinates but a phone, the tap searches Maps for the digits alone:
        // "Tél:73.461.200" gives q=73461200.
        assertEquals("geo:0,0?q=73461200", search.getDataString());
        App.tap(screen, list, 1);
        // A result with neither coordinates nor phone only shows a toast.
        assertEquals("Pharmacie n'a pas de coordonnées GPS ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void governoratePickedWhileAnotherLoadsListsOnlyItsCommunes() {
        WebStandIn.page("https://www.med.tn/pharmacie/garde/mahdia", "<div class=\"slider pharmacy-city\">"
                + "<a href=\"https://www.med.tn/pharmacie/garde/mahdia/ksour-essef\">Ksour Essef</a></div>");
        WebStandIn.page("https://www.med.tn/pharmacie/garde/monastir", "<div class=\"slider pharmacy-city\">"
                + "<a href=\"https://www.med.tn/pharmacie/garde/monastir/skanes\">Skanes</a>"
                + "<a href=\"https://www.med.tn/pharmacie/garde/monastir/centre\">Centre</a></div>");
        Activity_Pharmacie screen = App.tile(6, Activity_Pharmacie.class);
        App.click(screen.findViewById(R.id.rbGarde));
        Spinner governorates = screen.findViewById(R.id.spVille);
        // Mahdia, then Monastir before Mahdia's communes are in
        governorates.setSelection(12, false);
        // Idling lets the first selection start its load before the second governorate is picked.
        shadowOf(Looper.getMainLooper()).idle();
        governorates.setSelection(15, false);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner communes = screen.findViewById(R.id.spCommune);
        // Waits until the second governorate's communes replace the list.
        App.waitFor(() -> communes.getCount() > 1 && communes.getItemAtPosition(1).equals("Skanes"));
        // Exactly 3: no commune from the first governorate was appended, even though its page also
        // answers.
        assertEquals(3, communes.getCount());
    }

    @Test
    public void nightListWorksAgainWhenTheScreenIsRecreated() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // 35.75, 10.8 gives long-10_8, so no trailing zero is added.
        WebStandIn.page("https://www.dawini.tn/search/pharmacie/de-nuit/lat-35_75/long-10_8", NEAR);
        ActivityController<Activity_Pharmacie> controller =
                Robolectric.buildActivity(Activity_Pharmacie.class, App.tile(6, Activity_Pharmacie.class).getIntent()).setup();
        App.click(controller.get().findViewById(R.id.rbNuit));
        // The night choice has to survive the recreation, since the row must still be labelled as
        // a night pharmacy.
        Activity_Pharmacie screen = controller.recreate().get();
        App.waitFor(() -> true);
        App.click(screen.findViewById(R.id.ivGps));
        locate(35.75, 10.8);
        assertEquals("Pharmacie de nuit", text(list(screen, 2), 0, R.id.tvpharmatype));
    }
}
