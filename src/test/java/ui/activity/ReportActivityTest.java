/*
 * Tests the complaint form opened from the Commune screen. It takes a photo through a camera
 * intent, a position through a permission answer and a simulated GPS fix, and a description.
 * Sending uploads the image to Firebase Storage and adds an entry under "issues" in Firebase
 * Database, which the Commune lists then show. Checks cover a missing photo or position, a failed
 * upload, the daily limit kept in preferences, and releasing location updates while the form is
 * stopped. The tree is emptied and upload failure is cleared before each test.
 */
package ui.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.norrito.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import support.App;

/** Commune → Réclamer: a complaint with photo, description and position, its checks and the daily limit. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * The screens the current test opened. openForm or the test itself must set them before any
     * helper reads them.
     */
    private CommuneActivity commune;
    private ReportActivity report;

    @Before
    public void emptyDatabase() {
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseStorage.setUploadFailure(null);
        // FileProvider keeps its roots per process, while each test has its own app directories
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void complaintFiledListedThenValidated() throws Exception {
        openForm();
        takePhoto(true);
        answerGps();
        ((EditText) report.findViewById(R.id.etdesciption)).setText("Nid de poule rue Bourguiba");
        App.click(report.findViewById(R.id.btnsend));
        // The confirmation appears in a snackbar, not a toast.
        assertEquals("Réclamation reçue, ensemble nous pouvons changez notre avenir :)",
                ((TextView) report.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        Map<String, Object> issues = issues();
        assertEquals(1, issues.size());
        String key = issues.keySet().iterator().next();
        Map<?, ?> issue = (Map<?, ?>) issues.get(key);
        // A new issue is stored as not valid, with the string "false".
        assertEquals("false", issue.get("valid"));
        assertEquals("Nid de poule rue Bourguiba", issue.get("description"));
        // The key is spelled "latittude" as stored, and the value comes from gpsFix.
        assertEquals(35.77, (Double) ((Map<?, ?>) issue.get("location")).get("latittude"), 1e-9);
        // The stored image is the download URL from Storage.
        assertTrue(((String) issue.get("image")).startsWith("https://firebasestorage.googleapis.com/"));

        // showFragment is private, so it is called by reflection with a boxed Integer to match its
        // parameter type. This list shows issues that are not yet valid.
        ReflectionHelpers.callInstanceMethod(commune, "showFragment", ReflectionHelpers.ClassParameter.from(Integer.class, 4));
        App.waitFor(() -> rows() == 1);
        assertEquals("Nid de poule rue Bourguiba", rowText(R.id.tvdesc));
        // The list under row 3 shows only validated issues, so it stays empty until valid becomes
        // "true".
        CommuneActivityTest.label(commune, 3);
        App.waitFor(() -> rows() == 0);
        // Changing valid directly in the database updates the open list.
        FirebaseDatabase.getInstance().getReference("issues").child(key).child("valid").setValue("true");
        App.waitFor(() -> rows() == 1);
        assertEquals("Nid de poule rue Bourguiba", rowText(R.id.tvdesc));
    }

    @Test
    public void missingPhotoOrPositionAndFailedUploadSendNothing() throws Exception {
        openForm();
        // Cancelling the camera shows a toast and leaves no photo.
        takePhoto(false);
        assertEquals("Photo n'est pas prise", ShadowToast.getTextOfLatestToast());
        App.click(report.findViewById(R.id.btnsend));
        assertEquals(0, issues().size());
        takePhoto(true);
        // With a photo but no fix, a dialog is shown instead of sending.
        App.click(report.findViewById(R.id.btnsend));
        assertEquals("Position de votre appareil est inconnu Patientez SVP ...", dialogMessage());
        answerGps();
        // The upload fails with "quota", and no issue is written.
        FirebaseStorage.setUploadFailure("quota");
        App.click(report.findViewById(R.id.btnsend));
        assertEquals("Echec lors de l'envoi de l'image essayer ultérieurement", ShadowToast.getTextOfLatestToast());
        assertEquals(0, issues().size());
    }

    @Test
    public void tenADayThenCountedAgainOnANewDay() throws Exception {
        // Yesterday's date is written in this pattern with the default locale. A stored date
        // unlike today's starts the count again.
        SimpleDateFormat df = new SimpleDateFormat("E, MMM dd yyyy");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        openForm();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(report);
        // commit writes at once, so the next click reads these values.
        prefs.edit().putString("dateReclamation", df.format(yesterday.getTime())).putInt("nombreReclamation", 9).commit();
        takePhoto(true);
        answerGps();
        // 9 sent yesterday: today's count starts again, so both go
        App.click(report.findViewById(R.id.btnsend));
        App.click(report.findViewById(R.id.btnsend));
        assertEquals(2, issues().size());
        // A count of 10 stored for today's date blocks further sends.
        prefs.edit().putInt("nombreReclamation", 10).commit();
        App.click(report.findViewById(R.id.btnsend));
        assertEquals("Nombre de réclamations est limités à 10 en une journée", dialogMessage());
        assertEquals(2, issues().size());
        // past 10 (two sends in flight at 9) the limit still holds
        prefs.edit().putInt("nombreReclamation", 11).commit();
        App.click(report.findViewById(R.id.btnsend));
        assertEquals(2, issues().size());
    }

    @Test
    public void positionReleasedWhileAwayAndAskedAgainOnReturn() {
        commune = App.tile(3, CommuneActivity.class);
        // Built through a controller so the test can drive pause, stop and resume.
        ActivityController<ReportActivity> form = Robolectric.buildActivity(ReportActivity.class, CommuneActivityTest.label(commune, 2)).setup();
        report = form.get();
        ShadowLocationManager lm = shadowOf((LocationManager) report.getSystemService(Context.LOCATION_SERVICE));
        allowPosition();
        // After the grant, one listener is registered for location updates.
        assertEquals(1, lm.getLocationUpdateListeners().size());
        form.pause().stop();
        // Stopping the form removes its listener.
        assertEquals(0, lm.getLocationUpdateListeners().size());
        form.start().resume();
        allowPosition();
        assertEquals(1, lm.getLocationUpdateListeners().size());
    }

    /** The system answers the form's latest permission request: position allowed. */
    private void allowPosition() {
        // The permission request shows up as an activity started for a result. Answering it with
        // the names and results extras sends the grant back to the form.
        Intent request = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Granting first makes permission checks agree with the result delivered.
        shadowOf(report.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        shadowOf(report).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    private void openForm() {
        commune = App.tile(3, CommuneActivity.class);
        report = App.open(CommuneActivityTest.label(commune, 2), ReportActivity.class);
        // Opening the form asks for the position permission at once.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(report).getNextStartedActivityForResult().intent.getAction());
    }

    /** The camera app answers: the picture written where it was asked to go, or cancelled. */
    private void takePhoto(boolean taken) throws Exception {
        App.click(report.findViewById(R.id.btnphoto));
        Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        if (taken) {
            // the app's file that the content URI names (res/xml/file_paths.xml: external_files is getExternalFilesDir)
            Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Strips the /external_files/ prefix from the URI path to get the file name under
            // getExternalFilesDir(null), then writes PNG bytes there.
            try (FileOutputStream out = new FileOutputStream(new File(report.getExternalFilesDir(null), uri.getPath().replaceFirst("/external_files/", "")))) {
                out.write(CommuneActivityTest.png());
            }
        }
        // The result carries no data, because the picture is already in the file.
        shadowOf(report).receiveResult(camera, taken ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user allows the position and the GPS gives one. */
    private void answerGps() {
        shadowOf(report.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // Calls the form's permission callback directly, as the system would.
        report.onRequestPermissionsResult(1, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf((LocationManager) report.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gpsFix());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Location gpsFix() {
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(35.77);
        at.setLongitude(10.82);
        at.setTime(System.currentTimeMillis());
        return at;
    }

    static String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Reads the message of the most recently shown dialog.
        return ((TextView) shown.get(shown.size() - 1).findViewById(android.R.id.message)).getText().toString();
    }

    /** The tree under "issues" as the database holds it now. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> issues() {
        // The one-element array lets the anonymous listener hand back its value. Idling runs that
        // callback before the method returns, and an empty tree gives an empty map.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference("issues").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0] == null ? Collections.emptyMap() : (Map<String, Object>) value[0];
    }

    private int rows() {
        RecyclerView list = commune.findViewById(R.id.rvissues);
        // Returns -1 while the list or its adapter is missing, so waiting for 0 rows cannot pass
        // before the list exists.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private String rowText(int id) {
        RecyclerView list = commune.findViewById(R.id.rvissues);
        list.measure(0, 0);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its row views.
        // getChildAt(0) is then the first row.
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
