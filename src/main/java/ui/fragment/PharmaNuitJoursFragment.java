/*
 * Finds pharmacies near the device's location and lists them by scraping a search page whose URL
 * embeds the coordinates. The GPS button checks or requests fine location permission, then
 * fetch_GPS starts GPSTracker with locationCallback. When a location arrives, the callback stores
 * it in the static latitudeNetwork and longitudeNetwork fields and calls load with nuit or jours,
 * chosen by typePharma. load checks connectivity and runs Pharmacie_task, which clears the list,
 * scrapes each result in the background and appends it to pharmacieList on the UI thread.
 */
package ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import metier.AdMob;
import metier.GPSTracker;
import metier.LongLat;
import metier.Pharmacie;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import staticclass.Network;

import ui.adapter.ListPharmacieAdapter;

public class PharmaNuitJoursFragment extends Fragment {

    /**
     * Static, so the latest coordinates are shared by every instance and read from
     * Pharmacie_task's background thread; they keep these starting values until a location comes
     * in.
     */
    public static double latitudeNetwork = 36.858898;
    public static double longitudeNetwork = 10.1965;
    /**
     * root view of the fragment
     */
    private View v;
    private ImageButton ivGps;
    private ProgressBar pbgps;
    private RecyclerView rvpharmacie;
    private TextView tvEtat;
    private ProgressBar pbpharmacie;
    private GPSTracker gpsTracker;
    public List<Pharmacie> pharmacieList;
    private Boolean gps = false;
    private ListPharmacieAdapter adpharmacie;
    private LocationManager lm;
    /**
     * String forms of the coordinates with the dot replaced by an underscore, as they are placed
     * in the search URL path. Example: 10.1965 becomes 10_1965.
     */
    private String lo = "";
    private String la = "";
    private  String pharmacieSeeked ="";

    /**
     * Context
     */
    private Context ctx;
    private int typePharma;

    public PharmaNuitJoursFragment() {

    }
    /**
     * typePharma 1 (rbNuit) selects the night search; any other value selects the day search. It
     * is kept in the arguments too, where onCreateView reads it back with ctx from the host when
     * the system recreates the fragment through the empty constructor.
     */
    public PharmaNuitJoursFragment(Context context, int typePharma) {
        this.ctx=context;
        this.typePharma=typePharma;
        Bundle args=new Bundle();
        args.putInt("typePharma",typePharma);
        setArguments(args);
    }

    public void checkPermission(String permission, int requestCode)
    {
        // Asked through this fragment, so its onRequestPermissionsResult gets the answer. When the
        // permission is already held, the location fetch starts immediately.
        if (ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[] { permission }, requestCode);
        }
        else {
           fetch_GPS();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the one the GPS button uses. Only a grant of the first permission
        // starts the fetch; a refusal or an empty result array does nothing.
        if (requestCode == 0) {

            if (grantResults.length > 0) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   fetch_GPS();
                }  }
        }
    }
    /**
     * Must run after onCreateView has set v. pbgps and pbpharmacie are looked up with the same id,
     * so both fields refer to one progress bar.
     */
    private void init()
    {
        /**
         * init views
         */

        tvEtat= v.findViewById(R.id.tvetatseek);
        ivGps = v.findViewById(R.id.ivGps);
        pbgps=v.findViewById(R.id.pbPharmacie);
        /**
         * recyclerview
         */
        rvpharmacie= v.findViewById(R.id.rvPharmacie);
        pbpharmacie= v.findViewById(R.id.pbPharmacie);

    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ctx=getActivity();
        typePharma=getArguments().getInt("typePharma");
        v = inflater.inflate(R.layout.fragment_pharma_nuit_jours, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.onCreate(savedInstanceState);

        // ctx is the host activity here, set by getActivity in onCreateView, so the cast holds.
        AdMob.initAds((Activity) ctx);



        /**
         * to init
         */
        init();
        /**
         * init recyclerview
         */
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        rvpharmacie.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvpharmacie.getContext(),
                layoutManager.getOrientation());
        rvpharmacie.addItemDecoration(dividerItemDecoration);

        pharmacieList=new ArrayList<>();
        adpharmacie=new ListPharmacieAdapter(ctx,pharmacieList);
        rvpharmacie.setAdapter(adpharmacie);



        /**
         * GPS button: ask for the location permission
         */
        ivGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 matches the check in onRequestPermissionsResult.
                checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,0);
            }
        });

    }
    /**
     * Creates the tracker on the first call and reuses it on later clicks. If the tracker can get
     * a location, its current latitude and longitude are copied into the static fields at once;
     * otherwise the user is offered the location settings screen. The list is loaded only from
     * locationDetected in locationCallback, which this method hands to the tracker.
     */
    public void fetch_GPS()
    {
        tvEtat.setText(getResources().getString(R.string.locationpharmacieunready));
        pbpharmacie.setVisibility(View.VISIBLE);
        pbpharmacie.setIndeterminate(true);

        /**
         * GPS Getting location
         */
        if (gpsTracker == null)
            gpsTracker = new GPSTracker(ctx,locationCallback);

        gpsTracker.getLocation();
        if (gpsTracker.canGetLocation()) {

            latitudeNetwork = gpsTracker.getLatitude();
            longitudeNetwork = gpsTracker.getLongitude();
            if( latitudeNetwork<0.001 && latitudeNetwork <0.001)
                tvEtat.setText(getResources().getString(R.string.locationpharmacieunready));
        } else {
            showSettingsAlert(ctx);
        }
    }

    /**
     * The dialog is built on the given context. OK opens the system location settings screen with
     * request code 1, and Cancel just closes the dialog.
     */
    public void showSettingsAlert(Context mContext) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle(mContext.getResources().getString((R.string.gps_settings_title)));

        alertDialog.setMessage(mContext.getResources().getString(R.string.gps_settings_text));

        alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1);
                    }
                });

        alertDialog.setNegativeButton(mContext.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }
    /**
     * Only when a network is available is the search stored in pharmacieSeeked and started.
     * Otherwise a dialog offers Réessayer, which calls load again with the same value and can show
     * the dialog again, or Quitter, which ends the whole process through System.exit.
     */
    public void load(String what) {

        if(Network.isNetworkAvailable(getContext())) {
            pharmacieSeeked= what;
            new Pharmacie_task().execute(what);

        }
        else
        {
            android.app.AlertDialog.Builder dialBuilder = new android.app.AlertDialog.Builder(ctx)
                    .setTitle("Erreur")
                    .setMessage("Pas de connexion internet!")
                    .setPositiveButton("Réessayer",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            load(what);
                        }
                    })
                    .setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            System.exit(0);
                        }
                    });
            dialBuilder.show();
        }
    }
    /**
     * locationDetected overwrites the static coordinates before calling load, so the new
     * Pharmacie_task builds its URL from the new position. It then shows the coordinates and hides
     * the bar, and each detected location starts a fresh search.
     */
    private final GPSTracker.LocationCallback locationCallback = new GPSTracker.LocationCallback() {
        @Override
        public void locationDetected(Location location) {

            longitudeNetwork = location.getLongitude();
            latitudeNetwork = location.getLatitude();
           if(typePharma==1)
               load("nuit");
           else
               load("jours");

            tvEtat.setText(getResources().getString(R.string.coord) +
                    "\n"
                    + getResources().getString(R.string.latitude) +
                    " : " + latitudeNetwork + " " + getResources().getString(R.string.longitude) + " : " + longitudeNetwork);
            pbgps.setVisibility(View.INVISIBLE);
        }

        @Override
        public void gpsDisabled() {
            gps=false;
            tvEtat.setText("Activez Gps Svp ...");
            pbgps.setVisibility(View.INVISIBLE);
        }

        @Override
        public void gpsEnabled() {
            tvEtat.setText("Position de votre appareil est inconnue.Patientez SVP ...");
            pbgps.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Async task connect to server of pharmacie
     */
    private class Pharmacie_task extends AsyncTask<String, Pharmacie, Void>
    {
        private Document doc;
        private Elements links;
        private String url;
        private String typePharmacie;

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before the download and empties the shown list, so results of
            // an earlier search are not mixed with the new ones.
            pbpharmacie.setVisibility(View.VISIBLE);
            pbpharmacie.setIndeterminate(true);
            pharmacieList.clear();
            adpharmacie.notifyDataSetChanged();
        }
        @Override
        protected Void doInBackground(String... type) {
            // The coordinates are read when the background work starts, not when the task was
            // created, so a later location update can change them.
            typePharmacie=type[0];
            lo =Double.toString(longitudeNetwork);
            lo=lo.replace(".","_");
            la=Double.toString(latitudeNetwork);
            // Example: latitude 36.858898 and longitude 10.1965 put lat-36_858898/long-10_1965 in
            // the path. The type picks the de-nuit segment for nuit and de-garde for garde; any
            // other value, including the jours that load passes, falls to de-jour.
            la=la.replace(".","_");
            /**
             * build $url according to the type of pharmacie
             */
            if(type[0]=="nuit")
                url="https://www.dawini.tn/search/pharmacie/de-nuit/lat-"+la+"/long-"+lo;
            else  if(type[0]=="garde")
                url="https://www.dawini.tn/search/pharmacie/de-garde/lat-"+la+"/long-"+lo;
            else
            {
                url = "https://www.dawini.tn/search/pharmacie/de-jour/lat-" + la + "/long-" + lo;
            }
            pharmacie_around_me(url);
            return null;
        }
        @Override
        protected void onProgressUpdate(Pharmacie... pharmacie) {

            try {
                pharmacieList.add(pharmacie[0]);
                adpharmacie.notifyDataSetChanged();;
            }catch (Exception e)
            {

            }
        }
        @Override
        protected void onPostExecute(Void aVoid) {

            // Refreshes the list one last time and hides the bar, also when the page failed and
            // nothing was published.
            adpharmacie.notifyDataSetChanged();
            pbpharmacie.setVisibility(View.INVISIBLE);
        }
        /**
         * Each item_resultat element becomes one Pharmacie, published as soon as it is built. The
         * name is the anchor text in the first entete_middel element, and the address is the first
         * adresse element with a label prefix. The third value passed is the distance text.
         */
        private void pharmacie_around_me(String url) {


            try{

                pharmacieList.clear();
                Connection connection = Jsoup.connect(url);
                connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko)" +
                        " Chrome/54.0.2840.71 Safari/537.36");
                doc = connection.get();
                links =doc.getElementsByClass("item_resultat");
                // A result that lacks the entete_middel or adresse element makes get(0) throw,
                // which stops the loop and goes to the catch below.
                for (Integer i=0;i<links.size();++i){
                    String name="";
                    String addresse="";
                    String distance="";
                    String open="fermé";

                    LongLat longLat=new LongLat(-1.0,-1.0);
                    /**
                     * get the name of pharmacie
                     */
                    name=links.get(i).getElementsByClass("entete_middel").get(0).getElementsByTag("a").text();
                    /**
                     * get the address, open state and distance
                     */
                    addresse="Adresse :"+  links.get(i).getElementsByClass("adresse").get(0).text();


                    // open stays fermé unless the result carries both etat_officine and etat_vert
                    // classes, which makes it Ouverte.
                    if(links.get(i).getElementsByClass("etat_officine etat_vert").size()!=0 )
                        open="Ouverte";

                    // Without a distance element, the entry keeps LongLat(-1.0,-1.0) and a message
                    // stands in for the distance. Otherwise the coordinates are parsed from the
                    // first chemin element's data-lng and data-lat, in that order, and a missing
                    // chemin element or a non-numeric attribute throws into the catch.
                    if(links.get(i).getElementsByClass("distance left").size()==0) {
                        distance = "Position GPS de la Pharmacie indisponible";
                    }
                    else
                    {
                        distance = "Distane approximative " + links.get(i).getElementsByClass("distance left").get(0).text();
                        longLat=new LongLat(Double.parseDouble(links.get(i).getElementsByClass("chemin").get(0).attr("data-lng")),
                                Double.parseDouble(links.get(i).getElementsByClass("chemin").get(0).attr("data-lat")));
                    }

                    publishProgress(new Pharmacie(name,addresse,distance,typePharmacie,open,longLat));


                }


            }
            catch (Exception e)
            {
                pharmacieList.clear();
            }
        }


    }

    /**
     * Asks the package manager for the package's info and returns false only on
     * NameNotFoundException; any info found means true. The info itself, metadata included, is not
     * kept.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


}
