/*
 * Builds the home screen from a horizontal menu list and an auto-flipping banner of images listed
 * under the pub node of the Firebase Realtime Database. onCreateView inflates the layout and
 * stores the host activity as ctx. onViewCreated then finds the views and may open a news or sport
 * screen when flags in Constants are set. It also sets up the shared preference manager and menu
 * adapter and starts a one-time database read. The read turns each child into a SlideModel and
 * adds one Picasso-loaded ImageView per slide to the ViewFlipper.
 */
package ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import metier.PrefManager;

import model.SlideModel;

import staticclass.Constants;
import staticclass.General;

import ui.activity.NewsActivity;
import ui.activity.UsmActivity;
import ui.adapter.MenuAdapter;

public class FirstFragment extends Fragment {

    private Context ctx;
    /**
     * Root view kept from onCreateView; initUi looks up its children, so it must run after
     * inflation.
     */
    private View v;
    private MenuAdapter menuAdapter;

    private RecyclerView rvMenu;
    private ViewFlipper viewFlipper;

    private DatabaseReference databaseReference;
    /**
     * Filled on the main thread by the database callback, then read once to add the banner images.
     */
    private List<SlideModel> slideLists;

    public FirstFragment() {
        // Required empty public constructor
    }

    /**
     * onCreateView sets ctx again from the host, also when the system recreates the fragment
     * through the empty constructor; the flipper images, animations, menu adapter and intents
     * all use it.
     */
    public FirstFragment(Context context){
        this.ctx = context;
    }

    private void initUi() {
        rvMenu = v.findViewById(R.id.rvMenu);
        viewFlipper = v.findViewById(R.id.viewFlipper_slide_show);
    }

    private void usingFirebaseDatabase() {
        databaseReference = FirebaseDatabase.getInstance().getReference();
        slideLists = new ArrayList<>();

        // Reads the node once rather than listening for changes, so later edits to pub are not
        // shown until the fragment's view is created again.
        databaseReference.child("pub").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    /* to avoid image loop repeat */
                    slideLists.clear();
                    // Children are added in the order the snapshot returns them, which sets the
                    // order the banner shows them in.
                    for(DataSnapshot snapshot : dataSnapshot.getChildren()){
                        SlideModel slideModel = snapshot.getValue(SlideModel.class);
                        slideLists.add(slideModel);
                    }
                    usingFirebaseImages(slideLists);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void usingFirebaseImages(List<SlideModel> lists) {
        // One ImageView is added per slide; for example, three slides give three views shown for 8
        // seconds each, a 24-second cycle.
        for (int i = 0; i < lists.size(); i++) {
            flipImages(lists.get(i).getImageUrl());
        }
    }

    // flipping images from left to right
    public void flipImages(String url) {
        // create a separate image for loading URL images
        ImageView imageView = new ImageView(ctx);
        // fit() sizes the bitmap to the ImageView's bounds, so Picasso waits until the view has
        // been measured before loading.
        Picasso.get().load(url).fit().into(imageView);
        viewFlipper.addView(imageView);
        // These flipper settings are applied again for every added image; repeating them leaves
        // the flipper in the same state.
        viewFlipper.setFlipInterval(8000);
        viewFlipper.setAutoStart(true);
        viewFlipper.startFlipping();
        viewFlipper.setInAnimation(ctx, android.R.anim.slide_in_left);
        viewFlipper.setOutAnimation(ctx, android.R.anim.slide_out_right);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views must be found before the database callback adds images, and the notification
        // check runs first so it can open another screen right away.
        initUi();
        checkNotifReceived();

        try {
            // Shared through the static field General.prefManager; an exception here skips the
            // menu and banner setup that follows.
            General.prefManager = new PrefManager(ctx);
            General.prefManager.initSharedPreference();

            menuAdapter = new MenuAdapter(ctx);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
            rvMenu.setLayoutManager(linearLayoutManager);
            rvMenu.setAdapter(menuAdapter);

            usingFirebaseDatabase();
        } catch (Exception ignored){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        // Inflate the layout for this fragment
        this.v = inflater.inflate(R.layout.activity_first, container, false);
        return v;
    }

    private void checkNotifReceived() {
        try {
            // Opens UsmActivity after a sport notification, else NewsActivity only when
            // Constants.page is not -1; any exception here is ignored.
            startActivity(Constants.sport?new Intent(ctx, UsmActivity.class):Constants.page!=-1?new Intent(ctx, NewsActivity.class):null);
        } catch (Exception ignored) {}
    }
}
