/*
 * Shows a tabbed pager whose pages come from UsmPageAdapter, with one titled tab per page.
 * onCreate inflates the layout, looks up the pager, then connects the adapter and the tab strip.
 * onStart sets up ads each time the activity becomes visible.
 */
package ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.norrito.R;

import metier.AdMob;

import ui.adapter.UsmPageAdapter;

public class UsmActivity extends AppCompatActivity {

    public Integer equipeSelected;
    private ViewPager2 vppUsm;
    private TabLayout tlUsm;
    private UsmPageAdapter usmpAdapter;

    @Override
    protected void onStart() {
        super.onStart();
        AdMob.initAdmob(this);
        AdMob.initAds(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usm);
        init();
        initViewPager();
    }

    private void initViewPager() {
        // Titles are matched to pages by position. The array must have at least as many entries as
        // the adapter has pages, or the mediator's lookup goes out of range.
        String[] tabTitles = {"Actualités", "Live", "Programme", "Joueurs", "Classement", "Journées"};
        usmpAdapter = new UsmPageAdapter(this, this);
        vppUsm.setAdapter(usmpAdapter);

        // Looks up the same view id already stored in tlUsm by init.
        TabLayout tabLayout = findViewById(R.id.tlusm);
        // attach makes the mediator build tabs from the adapter and keep the tab selection and the
        // pager page in sync. It only works after the adapter is set above.
        new TabLayoutMediator(tabLayout, vppUsm,
                (tab, position) -> tab.setText(tabTitles[position])
        ).attach();

    }

    private void init() {
        vppUsm = findViewById(R.id.vppusm);
        tlUsm = findViewById(R.id.tlusm);
    }
}
