/*
 * Supplies the pages of the prayer screen. Index 0 is a new PrayersFragment given the context and
 * activity, and index 1 is a new MequeFragment. Titles come from tabTitles by the same index.
 */
package ui.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ui.activity.Pray_Activity;
import ui.fragment.MequeFragment;
import ui.fragment.PrayersFragment;

public class PrayPageAdapter extends FragmentPagerAdapter {

    private int numOfTabs;
    /**
     * Only two titles exist, so numOfTabs must be at most 2 for getPageTitle to stay in range.
     */
    private String[] tabTitles=new String[]{"Priére","Quibla"};
    private Context ctx ;
    private Pray_Activity pray_activity;

    public PrayPageAdapter(FragmentManager fm,int numOfTabs,Context ctx, Pray_Activity pray_activity)
    {
        super(fm);
        this.numOfTabs=numOfTabs;
        this.ctx=ctx;
        this.pray_activity=pray_activity;
    }

    /**
     * Leaves ctx null, and getItem then passes that null context to PrayersFragment.
     */
    public PrayPageAdapter(FragmentManager fm,int numOfTabs, Pray_Activity pray_activity)
    {
        super(fm);
        this.numOfTabs=numOfTabs;
        this.pray_activity=pray_activity;

    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int i) {
        // Any index other than 0 or 1 returns null.
        Fragment fragment = null;
        switch (i) {
            case 0:
                fragment = new PrayersFragment(ctx,pray_activity);

                break;
            case 1:
                fragment = new MequeFragment();
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
