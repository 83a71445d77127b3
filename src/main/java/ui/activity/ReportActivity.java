/*
 * Lets the user report an issue with a photo, a description and the device's GPS position, capped
 * at ten successful reports per day. On start it checks that GPS is on and asks for location
 * permission; once granted, GPS updates keep lastLocation current until onStop removes them. The
 * photo button captures an image through the Camera library into ivissue, and the send button,
 * after checking the photo, the position and the daily counter, builds an Issue and hands it with
 * the bitmap to UploadIssueFirebase. The day's date and counter live in shared preferences through
 * General.prefManager.
 */
package ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.mindorks.paracamera.Camera;
import com.norrito.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import metier.AdMob;
import metier.Issue;
import metier.LongLat;
import metier.UploadIssueFirebase;

import staticclass.General;

public class ReportActivity extends AppCompatActivity {


    public Button btnsend;

    private Button btnphoto;
    public Spinner spcat;

    public ImageView ivissue;

    public EditText etdescription;

    private LocationManager  lm;
    private Boolean gps;

    /**
     * Latest GPS fix; it stays null until the first update arrives, and the send button refuses to
     * send while it is null.
     */
    private Location lastLocation;
    private double longitudeNetwork;
    private double latitudeNetwork;
    public TextView tvlonglat;
    private String mCameraFileName;

    private ProgressBar pbgpsissue;
    private ArrayAdapter<CharSequence> adapter;

    Camera camera;

    public ProgressBar pbLoading;

    private final static int REQUEST_TAKE_PHOTO = 1;

    private String currentPhotoPath;

    //Classe metier

    private SimpleDateFormat df;

    private LongLat ll;


    //Listener GPS
    private final LocationListener locationListenerNetwork = new LocationListener() {
        // Called by the location manager for every fix; the position is kept for sending and the
        // status text is switched to the found state on the UI thread.
        public void onLocationChanged(Location location) {

            lastLocation=location;
            longitudeNetwork = location.getLongitude();
            latitudeNetwork = location.getLatitude();

            gps=true;

            runOnUiThread(new Runnable() {
                public void run() {
                    tvlonglat.setText("Position de votre appareil est déterminée :)");
                    pbgpsissue.setVisibility(View.INVISIBLE);
                    tvlonglat.setTextColor(Color.BLACK);
                }
            });
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {}
        // Shows the waiting state until the next fix arrives and onLocationChanged clears it.
        public void onProviderEnabled(String provider) {
            tvlonglat.setText("Position GPS en cours : ....");
            pbgpsissue.setVisibility(View.VISIBLE);
            tvlonglat.setTextColor(Color.RED);
        }
        public void onProviderDisabled(String provider) {
            // Only the flag and the text change here; lastLocation keeps its last fix, so a report
            // can still be sent with that older position.
            gps=false;

            tvlonglat.setText("Activez GPS SVP !!");
            pbgpsissue.setVisibility(View.VISIBLE);
            tvlonglat.setTextColor(Color.RED);
        }
    };

    private void requestGPSPermission() {


        // A toast explains the need when the system says a rationale should be shown; the request
        // uses code 1, the case handled in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Toast.makeText(this, "SVP la position est nécessaire pour pouvoir déterminer l'emplacement de votre réclamation", Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:{
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Asks for GPS fixes at most every 60 ms and after a move of at least one
                        // metre; lm was set by checkGps, which onStart calls before the permission
                        // request.
                        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,60,1.0f, locationListenerNetwork);

                    }
                    catch(java.lang.SecurityException ex) {
                        Toast.makeText(this, "Position GPS : Erreur !!!", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Without the permission no updates are registered, so lastLocation stays null
                    // and sending keeps asking the user to wait.
                    tvlonglat.setText("Position GPS en cours : Activez GPS SVP !!");
                }
                return;
            }
        }
    }

    //Afficher une boite alert qu'il faut activer GPS
    private void showGPSDisabledAlertToUser(){
        // The dialog can't be dismissed by back or by tapping outside; it ends only through one of
        // its two buttons.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Activer GPS SVP")
                .setCancelable(false)
                .setPositiveButton("Activer GPS",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens the system location settings; the GPS check runs again on
                                // the next onStart, when the activity comes back to the
                                // foreground.
                                ReportActivity.this.startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Annuler",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();

                        Toast.makeText(ReportActivity.this, "SVP la position est nécessaire pour pouvoir déterminer l'emplacement de votre réclamation", Toast.LENGTH_LONG).show();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
    void checkGps() {
        // Also provides the lm used by onRequestPermissionsResult and onStop, so this must run
        // before those.
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The GPS check comes first so that lm exists when the permission result arrives.
        checkGps();
        requestGPSPermission();

    }

    //Fonction pour verifier les champs avant envoi
    private boolean verif(){
    // A missing photo is the only case that blocks here; the description may be empty.
    if (ivissue.getDrawable()==null){

        return false;


        }
    gps=true;
    return true;

    }

    //Methode pour verifier le compteur des reclamation
    private boolean canReport(){

        //formatage de la date
        df= new SimpleDateFormat("E, MMM dd yyyy");

        // The format keeps only the day, so all reports made on one day compare equal; df is also
        // read by the upload callback in onCreate to store that day, so canReport must run before
        // an upload starts.
        Date dateReclamation = Calendar.getInstance().getTime();

        // A new day starts the day's counter again.
        if(df.format(dateReclamation).compareTo(General.prefManager.getStringSharedPreference("dateReclamation"))!=0)
            General.prefManager.saveIntegerSharedPreference("nombreReclamation", 0);

        // Example: stored day is yesterday with counter 10, so the counter is reset to 0 and,
        // since the stored day still differs, this test fails and true is returned; stored day is
        // today with counter 10, so the dialog opens and false is returned.
        if(df.format(dateReclamation).compareTo(General.prefManager.getStringSharedPreference("dateReclamation"))==0
                && General.prefManager.getIntSharedPreference("nombreReclamation")>=10) {

                    new AlertDialog.Builder(this)
                            .setTitle("Limite autorisée atteinte")
                            .setMessage("Nombre de réclamations est limités à 10 en une journée")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                            }).show();

                    return false;
        }
        return true;
    }


    /**
     * Binds the views from activity_report; it must run after setContentView and before the click
     * listeners, which use these fields.
     */
    private void init(){
        btnsend=findViewById(R.id.btnsend);
        btnphoto=findViewById(R.id.btnphoto);
        ivissue=findViewById(R.id.ivissue);
        etdescription=findViewById(R.id.etdesciption);
        tvlonglat=findViewById(R.id.tvlonglat);
        pbgpsissue=findViewById(R.id.pbgpsissue);

        spcat=findViewById(R.id.spcat);
        pbLoading=findViewById(R.id.pbloading);

    }

    /**
     * The camera field is set by the photo button just before the capture, so the result is read
     * from that same instance; a null bitmap means no picture was kept and a toast says so.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Camera.REQUEST_TAKE_PHOTO){
            Bitmap bitmap = camera.getCameraBitmap();
            if(bitmap != null) {
                ivissue.setImageBitmap(bitmap);

            }
            else {
                Toast.makeText(getApplicationContext(),"Photo n'est pas prise",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart asks for the permission again, and its result starts the updates again.
        lm.removeUpdates(locationListenerNetwork);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            // Removes the image the last Camera instance saved, if the photo button was ever used.
            camera.deleteImage();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        init();

        AdMob.initAds(this);

        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-element array lets the anonymous callback below assign the snackbar, since
                // captured locals must be effectively final.
                final Snackbar[] snackbar = new Snackbar[1];
                // On SDK levels below 21 the button does nothing.
                if(Build.VERSION.SDK_INT >= 21 ){
                    if (verif()==true){

                    // Without a fix only a wait message is shown; the user taps send again once
                    // the position text changes.
                    if(lastLocation == null) {
                        new AlertDialog.Builder(ReportActivity.this)
                                .setMessage("Position de votre appareil est inconnu Patientez SVP ...")

                                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                      dialog.dismiss();
                                    }
                                }).create().show();
                    }

                        else {

                    if(canReport()==true){
                        // Disabled before the upload starts so a second tap cannot send the same
                        // report twice; neither outcome of the callback enables it again.
                        btnsend.setEnabled(false);
                    //reglage longitude et latitude
                    ll = new LongLat(lastLocation.getLongitude(), lastLocation.getLatitude());

                    // Taken at send time; its toString goes into the Issue, and df.format of it
                    // becomes the stored day after a successful upload.
                    final Date dateReclamation = Calendar.getInstance().getTime();

                    //declaration de la classe reclamation
                    Issue issue = new Issue("","",
                                dateReclamation.toString(),
                                etdescription.getText().toString(),null,ll,"false");
                    // ivissue receives its photo through setImageBitmap, which wraps it in a
                    // BitmapDrawable, so the cast returns that bitmap.
                    Bitmap bitmap = ((BitmapDrawable) ivissue.getDrawable()).getBitmap();

                 new UploadIssueFirebase(ReportActivity.this,bitmap, ReportActivity.this, issue)
                                .uploadIssue(issue, new UploadIssueFirebase.IssueCallback() {
                                    @Override
                                    public void issueUploadCompletedCallback(boolean isComplete) {
                                        // The counter and date change only after a confirmed
                                        // upload, so failed sends don't count toward the daily
                                        // limit of ten.
                                        if (isComplete) {
                                            snackbar[0] = Snackbar.make(findViewById(R.id.mainLayout), "Réclamation reçue, ensemble nous pouvons changez notre avenir :)", Snackbar.LENGTH_INDEFINITE);
                                            snackbar[0].show();
                                            // Stores the report's day; canReport compares against
                                            // it to decide whether the counter belongs to today.
                                            General.prefManager.saveStringSharedPreference("dateReclamation", df.format(dateReclamation));
                                            //incrementation de compteur des reclamations du jour
                                            General.prefManager.saveIntegerSharedPreference("nombreReclamation", General.prefManager.getIntSharedPreference("nombreReclamation") + 1);
                                            }
                                            else {
                                            snackbar[0] = Snackbar.make(findViewById(R.id.mainLayout), "Erreur lors de l'envoi de la réclamation", Snackbar.LENGTH_INDEFINITE);
                                            snackbar[0].show();
                                               }
                                    }
                                });


                    }
                    else{
                        // Shown together with the limit dialog that canReport has already opened.
                        snackbar[0] = Snackbar.make(findViewById(R.id.mainLayout), "Nombre limite de réclamation autorisé est atteint", Snackbar.LENGTH_INDEFINITE);
                        snackbar[0].show();
                        }
                                }
                    }
                }

            }
        });

        btnphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Camera is built on each tap with a name from the current time, so each
                // capture gets its own png file in the pics directory; onActivityResult reads the
                // bitmap from whichever instance was built last.
                camera = new Camera.Builder()
                        .resetToCorrectOrientation(true)// it will rotate the camera bitmap to the correct orientation from meta data
                        .setTakePhotoRequestCode(REQUEST_TAKE_PHOTO)
                        .setDirectory("pics")
                        .setName("issue_" + System.currentTimeMillis())
                        .setImageFormat("png")
                        .setCompression(0)
                        .setImageHeight(1000)// it will try to achieve this height as close as possible maintaining the aspect ratio;
                        .build(ReportActivity.this);

                try {
                    // Failures to start the capture are only printed; the user sees nothing and
                    // ivissue keeps its earlier photo.
                    camera.takePicture();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
