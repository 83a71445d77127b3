/*
 * Builds a two-page tabbed screen: a ViewPager is filled by PrayPageAdapter with a page count of
 * two, the TabLayout is tied to it, and ads are set up with an interstitial loaded while the pages
 * come up.
 */
package ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norrito.R;

import metier.AdMob;

import ui.adapter.PrayPageAdapter;

public class Pray_Activity extends AppCompatActivity {
    private TabLayout tlprayers;
    private TextView tvfajr;
    private static final String CITY_NAME ="monastir";
    private static final String COUNTRY_NAME ="tunisia";
    private static final String METHOD ="3";

    private ViewPager vpPrayers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pray_);

        //Initialiser UI
        tlprayers=findViewById(R.id.tlprayers);
        tvfajr=findViewById(R.id.tvfajr);
        vpPrayers=findViewById(R.id.vppray);

        AdMob.initAds(this);
        AdMob.initInter(this);

        PrayPageAdapter ppa= new PrayPageAdapter(getSupportFragmentManager(),2,this );
        vpPrayers.setAdapter(ppa);
        AdMob.loadInter(this);
        // Runs after the adapter is set, because setupWithViewPager builds the tabs from the
        // adapter's pages and titles.
        tlprayers.setupWithViewPager(vpPrayers);
    }
}
