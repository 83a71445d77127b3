/*
 * Shows a compass dial and a qibla arrow that turn with the device heading. Each start computes a
 * bearing from fixed coordinates, saves it through PrefManager, and gives a new Compass a listener
 * that turns the dial and then the arrow, offset by that bearing. The Compass runs from onStart or
 * onResume until onPause or onStop.
 */
package ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norrito.R;

import metier.Compass;
import metier.PrefManager;

import staticclass.Constants;

public class MequeFragment extends Fragment {

    private PrefManager prefManager;
    private Compass compass;
    private ImageView ivcompass, ivquibla;
    /**
     * Last azimuth handed to a rotate method, in degrees; each rotation animates from it, then
     * overwrites it.
     */
    private float currentAzimuth;
    private TextView text_up, text_down;

    public MequeFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meque, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivcompass = view.findViewById(R.id.ivboussoule);
        ivquibla  = view.findViewById(R.id.ivquibla);
        text_up   = view.findViewById(R.id.text_up);
        text_down = view.findViewById(R.id.text_down);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new PrefManager and Compass are built on every start; setupCompass needs the views
        // found in onViewCreated.
        prefManager=new PrefManager(getContext());
        prefManager.initSharedPreference();
        setupCompass();
        if (compass != null)
            compass.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (compass != null)
            compass.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (compass != null)
            compass.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (compass != null)
            compass.stop();
    }

    /**
     * The bearing is saved before the listener exists, so adjustArrowQiblat can read it on its
     * first call; getBearing then overwrites the saved bearing and the text set here.
     */
    private void setupCompass() {
        prefManager.saveFloat(Constants.C_QUIBLA,degreeQuibla(11.024038192170984,Math.toRadians(35.614300006725905)));
        text_up.setText(prefManager.getFloat(Constants.C_QUIBLA)+" ° VS Nord\n"+"position par défaut Tunisie ou Activez votre GPS SVP et patientez");
        getBearing();
         // get our compass from another class
        compass = new Compass(getContext());
        Compass.CompassListener cl = new Compass.CompassListener() {
            @Override
            public void onNewAzimuth(final float azimuth) {
                // UI updates rotate ui here
                adjustGambarDial (azimuth);
                adjustArrowQiblat(azimuth);
            }
        };
        compass.setListener(cl);

    }

    // rotate dial
    public void adjustGambarDial(float azimuth) {
        // Negated angles turn the dial against the heading, about its centre (pivot 0.5, 0.5): a
        // heading going from 10 to 40 turns it from -10 to -40 degrees.
        Animation an = new RotateAnimation(-currentAzimuth, -azimuth,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        currentAzimuth = azimuth;
        an.setDuration(500);
        an.setRepeatCount(0);
        an.setFillAfter(true);
        ivcompass.startAnimation(an);


    }

    // rotate arrow qiblat
    public void adjustArrowQiblat(float azimuth) {
        float qibleh = prefManager.getFloat(Constants.C_QUIBLA);
        // The stored bearing is added to both ends: bearing 100 and heading 30 give an end angle
        // of 70.
        Animation an = new RotateAnimation(-currentAzimuth + qibleh, -azimuth + qibleh,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        currentAzimuth = azimuth;
        an.setDuration(500);
        an.setRepeatCount(0);
        an.setFillAfter(true);
        ivquibla.startAnimation(an);
        // A bearing of 0 or less hides the arrow and takes it out of layout.
        if (qibleh > 0) {
            ivquibla.setVisibility(View.VISIBLE);
        } else {
            ivquibla.setVisibility(View.INVISIBLE);
            ivquibla.setVisibility(View.GONE);

        }
    }

    // get qibla direction
    private float degreeQuibla(double longitude, double latitude)
    {
        // Only the longitude difference is converted; latitude must already be in radians, as both
        // callers pass.
        double longDiff=Math.toRadians(Constants.longitudeMeque-longitude);
        double y=Math.sin(longDiff)*Math.cos(Constants.latitudeMeque);
        double x=Math.cos(latitude)*Math.sin(Constants.latitudeMeque)-Math.sin(latitude)*Math.cos(Constants.latitudeMeque)*Math.cos(longDiff);

        // atan2 gives -180..180 degrees; adding 360 and taking the remainder maps -90 to 270 and
        // keeps 45 as 45.
        return (float) ((Math.toDegrees(Math.atan2(y,x))+360)%360);

    }

    public void getBearing()
    {
        fetch_GPS();

    }

    public void fetch_GPS(){
        // Replaces the bearing saved by setupCompass with one from another fixed coordinate pair
        // and shows it with the tips text.
        prefManager.saveFloat(Constants.C_QUIBLA,degreeQuibla(11.01497442117644,Math.toRadians(35.616979407695005)));
        text_up.setText(getResources().getString(R.string.qibladirection)+" "+degreeQuibla(11.01497442117644,Math.toRadians(35.616979407695005))+" "+ getResources().getString(R.string.fromnorth)+" \n"+getResources().getString(R.string.tips));
        ivquibla.setVisibility(View.VISIBLE);

    }
}
