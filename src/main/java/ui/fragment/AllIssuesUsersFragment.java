/*
 * Loads the "issues" records from Firebase Realtime Database into a RecyclerView and gives each
 * item a route button and a share button. onViewCreated binds the views, registers a database
 * listener that rebuilds the list and adapter on each change, checks the GPS provider and requests
 * fine-location permission. When that permission comes back granted, GPS updates start and fill
 * the latitude and longitude fields that the route button reads. The inner adapter writes into
 * fragment fields (current_issue, urlContent, bitmapissue) and starts activities through the
 * fragment. onDestroyView removes both listeners, so it relies on checkGps having set lm.
 */
package ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.norrito.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import metier.Issue;

/**
 * Screen listing every validated issue for users. It can open a route from the device position to
 * an issue, or share an issue. ctx is set by the one-argument constructor and again from the host
 * in onCreateView, and the GPS check, dialogs and toasts all dereference it.
 */
public class AllIssuesUsersFragment extends Fragment {

    private RecyclerView issueRecyclerview;
    private List<Issue> lstIssue;
    private Issue current_issue;
    private StorageReference fbsr;
    private ProgressBar pbissues;
    private CallbackManager mCallbackManager;
    private Bitmap bitmapissue;
    private LoginManager manager;
    /**
     * Share callback for the Facebook SDK; each outcome is only logged under the "facebook" tag.
     */
    private FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.v("facebook", "partager avec succés");
        }

        @Override
        public void onCancel() {
            Log.v("facebook", "partage annulé");
        }

        @Override
        public void onError(FacebookException error) {
            Log.v("facebook", error.getMessage());
        }
    };
    private IssueUserAdapter issueadapter;
    private String urlContent;
    private DatabaseReference dbr;
    /**
     * -1 means no position has been received yet; the route button tests latitudeNetwork against
     * this value before building a route.
     */
    private double longitudeNetwork = -1;
    private double latitudeNetwork = -1;
    /**
     * Assigned in checkGps and used later by onRequestPermissionsResult and onDestroyView, so
     * checkGps must run before either of them.
     */
    private LocationManager lm;
    private Boolean gps;
    private TextView tvpDetected;
    private Context ctx;
    private ValueEventListener issuesListener;
    /**
     * When false, issues are listed whatever their valid value (AllIssuesFragment).
     */
    protected boolean validOnly = true;

    /**
     * GPS listener, despite its name; it is registered only in onRequestPermissionsResult with the
     * GPS provider.
     */
    private final LocationListener locationListenerNetwork = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Each fix overwrites both coordinates, so a route always starts from the latest
            // position received.
            longitudeNetwork = location.getLongitude();
            latitudeNetwork = location.getLatitude();
            tvpDetected.setText("Emplaçement de votre appareil est detecté");
            tvpDetected.setTextColor(Color.BLACK);
            gps = true;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
            // Resetting to the -1 sentinel makes the route button refuse again until a new fix
            // arrives.
            longitudeNetwork = -1;
            latitudeNetwork = -1;
            gps = false;
            Toast.makeText(ctx, "GPS nécessaire pour déternimer le trajet vers une réclamtion", Toast.LENGTH_LONG).show();
        }
    };

    public AllIssuesUsersFragment() {

    }

    public AllIssuesUsersFragment(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ctx = getActivity();
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_all_issues_users, container, false);
    }

    /**
     * Must run before the database listener fires, since onDataChange sets the adapter on
     * issueRecyclerview and hides pbissues.
     */
    private void init(View v) {

        issueRecyclerview = v.findViewById(R.id.rvissues);
        tvpDetected = v.findViewById(R.id.tvpositiondetected);
        pbissues = v.findViewById(R.id.pbissues);
        // The list's own size does not depend on its contents, so RecyclerView can skip
        // re-measuring it when the adapter changes.
        issueRecyclerview.setHasFixedSize(true);
        issueRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);

        // The same list instance is handed to every adapter built in onDataChange, so clearing it
        // also empties the adapter currently shown.
        lstIssue = new ArrayList<>();

        dbr = FirebaseDatabase.getInstance().getReference("issues");
        // The returned listener is kept so that onDestroyView can unregister exactly this one.
        issuesListener = dbr.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each change delivers the full "issues" node, so the list is rebuilt from scratch
                // rather than patched.
                lstIssue.clear();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    Issue issue = ds.getValue(Issue.class);
                    // The database key is not part of the stored value, so it is copied onto the
                    // Issue by hand.
                    issue.setKey(ds.getKey());
                    // Only an exact, case-sensitive "true" counts as valid. Any other value hides
                    // the issue, unless validOnly is off.
                    if (!validOnly || issue.getValid().compareTo("true") == 0) {
                        lstIssue.add(issue);
                    }
                }
                // A fresh adapter is set on every change instead of notifying the old one, so the
                // list redraws from its first item.
                issueadapter = new IssueUserAdapter(getContext(), lstIssue);
                issueRecyclerview.setAdapter(issueadapter);
                // Hidden after the first successful load and left hidden on later updates.
                pbissues.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // The dialog comes first, then the permission request; the two run independently of each
        // other.
        checkGps();
        requestGPSPermission();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated registers both again for the next view.
        dbr.removeEventListener(issuesListener);
        // Removing a listener that was never registered is allowed by LocationManager, so this
        // also works when permission was denied.
        lm.removeUpdates(locationListenerNetwork);
    }


    void checkGps() {

        {
            // The service is looked up from ctx, which onCreateView has just set to the host
            // activity.
            lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);


            if (!gps_enabled) {
                // Only a disabled GPS provider triggers the dialog; a disabled network provider is
                // not checked.
                showGPSDisabledAlertToUser();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // 1 is the request code passed by requestGPSPermission.
        if (requestCode == 1) {
            // An empty grantResults array, which the system returns when the request is
            // interrupted, is treated like a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                try {
                    // Asks for updates at most every 60 ms and after 1 metre of movement, so fixes
                    // arrive almost as often as GPS produces them.
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            60,
                            1, locationListenerNetwork);

                } catch (SecurityException e) {
                    Toast.makeText(ctx, "Position GPS : Erreur !!!", Toast.LENGTH_LONG).show();
                }
            } else {
                gps = false;
                Toast.makeText(ctx, "GPS nécessaire pour déternimer le trajet vers une réclamtion", Toast.LENGTH_LONG).show();
            }

        }
    }


    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        // Not cancelable, so back or an outside tap cannot dismiss it; the user has to choose one
        // of the two buttons.
        alertDialogBuilder.setMessage("Activer GPS SVP")
                .setCancelable(false)
                .setPositiveButton("Activer GPS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the system location settings; GPS stays off unless the user
                        // enables it there.
                        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }
                });

        alertDialogBuilder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Toast.makeText(ctx, "Oops :(", Toast.LENGTH_LONG).show();
            }
        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    private void requestGPSPermission() {
        // Returns true only after an earlier denial, so the explanation toast shows just on repeat
        // requests.
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Toast.makeText(ctx, "Votre Position sera utilisé seulement pour déterminer trajet vers la réclamation", Toast.LENGTH_LONG).show();
        }
        // The answer arrives in onRequestPermissionsResult with request code 1.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }


    /**
     * Built again on every database change; it reads and writes several fragment fields and starts
     * activities through the fragment.
     */
    public class IssueUserAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        private List<Issue> lstIssue;
        private Context ctx;
        private ImageViewHolder ivh;
        /**
         * Picasso target: a loaded bitmap is stored in bitmapissue and handed to initFb, and a
         * failure shows a toast.
         */
        Target shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                bitmapissue = bitmap;
                initFb(bitmap);

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Toast.makeText(ctx, "Chargement image echouée" + e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        public IssueUserAdapter(Context ctx, List<Issue> lstIssue) {
            this.ctx = ctx;
            this.lstIssue = lstIssue;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ctx).inflate(R.layout.issue_item_user, parent, false);
            return new ImageViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return lstIssue.size();
        }

        @Override
        public void onBindViewHolder( ImageViewHolder holder, int position) {
            ivh = holder;
            // current_issue is shared and overwritten on every bind, so it holds the last bound
            // item, not the clicked one; the click listeners below use the captured position
            // instead.
            current_issue = null;
            current_issue = lstIssue.get(position);
            holder.tvDate.setText("Date :" + current_issue.getDate());
            holder.tvDesc.setText(current_issue.getDescription());
            holder.tvtype.setText("Type :" + current_issue.getType());
            // Issues without an image keep whatever the recycled ImageView showed before.
            if (current_issue.getImage() != null) {
                Picasso.get().load(current_issue.getImage()).fit().into(holder.ivIssue);
            }

            holder.btnlocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only latitude is compared with the sentinel; onLocationChanged and
                    // onProviderDisabled always set both fields together.
                    if (latitudeNetwork == -1) {
                        Toast.makeText(ctx, "Impossible de déterminer le trajet votre position n'a pas éte détecté , patientez SVP", Toast.LENGTH_LONG).show();
                    } else {
                        String uriBegin = "http://maps.google.com/maps";

                        // Locale.ENGLISH forces a dot as the decimal separator and %f prints six
                        // decimals; for example, 35.5 and 10.8 become "35.500000,10.800000(Ma
                        // position)", followed by &daddr and the issue coordinates labelled
                        // "Réclamation".
                        String query = String.format(Locale.ENGLISH, "%f,%f(%s)&daddr=%f,%f (%s)",
                                latitudeNetwork, longitudeNetwork, "Ma position"
                                , lstIssue.get(position).getLocation().getLatittude(), lstIssue.get(position).getLocation().getLongitude(), "Réclamation");

                        // Produces a maps URL with saddr and daddr; ACTION_VIEW then lets any app
                        // that handles it open the route.
                        String uriString = uriBegin + "?saddr=" + query;
                        Intent itMap = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(uriString));
                        ctx.startActivity(itMap);
                    }
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Stored in a fragment field because copyClipBoard reads urlContent; the route
                    // link starts from fixed coordinates, not from the device position.
                    urlContent ="" +
                            " ****** Photo de la réclamation  ****** \n"
                            + lstIssue.get(position).getImage() + " \n prise par Portail Monastir lien de télèchargement \n"
                            + " https://play.google.com/store/apps/details?id=com.norrito" +
                            "\n ****** Direction vers réclamation ****** \n"
                            + "https://www.google.com/maps/dir/35.7731617,10.8336415/"
                            + lstIssue.get(position).getLocation().getLatittude() + ","
                            + lstIssue.get(position).getLocation().getLongitude()
                            +
                             "/@35.7712237,10.8121669,4901m/data=!3m1!1e3";


                    // Copied before the share starts, so the text can still be pasted even if no
                    // share target opens.
                    copyClipBoard();

                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, urlContent);


                    // Four package names are checked here, but only the next two branches share;
                    // with only the last two installed, nothing happens and no toast appears.
                    if (!isPackageInstalled(ctx, "com.facebook.katana") && !isPackageInstalled(ctx, "com.facebook.lite") && !isPackageInstalled(ctx, "com.facebook.mlite") && !isPackageInstalled(ctx, "com.facebook.orca")) {
                        Toast.makeText(ctx, "Facebook n'est pas installé sur votre téléphone", Toast.LENGTH_LONG).show();
                    } else {

                        // A device with both packages shares through com.facebook.katana only.
                        if (isPackageInstalled(ctx, "com.facebook.katana")) {

                            share.setPackage("com.facebook.katana");
                            startActivity(share);
                        }
                        else if (isPackageInstalled(ctx, "com.facebook.lite")) {

                            share.setPackage("com.facebook.lite");
                            startActivity(share);
                        }

                    }
                }


            });


        }

        /**
         * Uses the Facebook ShareDialog, hosted by the fragment, when it can show photo content,
         * and otherwise falls back to shareBitmap.
         */
        private void initFb(Bitmap image) {


            if (!isPackageInstalled(ctx, "com.facebook.katana") && !isPackageInstalled(ctx, "com.facebook.lite")) {
                Toast.makeText(ctx, "Facebook n'est pas installé sur votre téléphone", Toast.LENGTH_LONG).show();
            }
            else {

                SharePhoto sharePhoto = new SharePhoto.Builder()
                        .setBitmap(image)
                        .build();

                @SuppressLint("InvalidSharedPublicMembar") SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                        .addPhoto(sharePhoto)
                        .build();

                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    ShareDialog shareDialog = new ShareDialog(AllIssuesUsersFragment.this);
                    shareDialog.show(sharePhotoContent);
                } else {
                    shareBitmap(image);
                }
            }
        }

        private Void loadBitmap(Integer position) {
            // A successful load goes through shareTarget into initFb, which starts the share flow.
            Picasso.get().load(lstIssue.get(position).getImage()).into(shareTarget);
            return null;
        }

        public void shareBitmap(Bitmap bitmap) {



            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("image/*");


            if (!isPackageInstalled(ctx, "com.facebook.katana") && !isPackageInstalled(ctx, "com.facebook.lite") && !isPackageInstalled(ctx, "com.facebook.mlite") && !isPackageInstalled(ctx, "com.facebook.orca")) {
                Toast.makeText(ctx, "Facebook n'est pas installé sur votre téléphone", Toast.LENGTH_LONG).show();
            } else {

                // The two checks are independent, so with both packages present two activities are
                // started, the second after the intent's package has been replaced.
                if (isPackageInstalled(ctx, "com.facebook.katana")) {

                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                }
                if (isPackageInstalled(ctx, "com.facebook.lite")) {

                    share.setPackage("com.facebook.lite");
                    startActivity(share);
                }

            }
        }
    }

    /**
     * Looks up the item's views once per inflated item view so that binding does not repeat
     * findViewById.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDesc, tvDate, tvtype;
        private ImageView ivIssue;
        private Button btnlocation;
        private Button shareButton;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDesc = itemView.findViewById(R.id.tvdesc);
            tvDate = itemView.findViewById(R.id.tvdateissue);
            tvtype = itemView.findViewById(R.id.tvtype);
            ivIssue = itemView.findViewById(R.id.ivissue);
            btnlocation = itemView.findViewById(R.id.btnlocation);
            shareButton = itemView.findViewById(R.id.btnshare);


        }
    }

    /**
     * Copies whatever urlContent holds at the time of the call; it returns Void only so it can be
     * used as an expression.
     */
    public Void copyClipBoard() {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", urlContent);
        clipboard.setPrimaryClip(clip);
        return null;
    }


    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is mapped to false;
     * the metadata flag does not affect the result.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
