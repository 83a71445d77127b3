/*
 * Feeds a ViewPager2 with six fragments, one per tab title. The page count comes from the length
 * of the title array, and createFragment builds a new fragment for each position, passing it the
 * stored context.
 */
package ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ui.fragment.UsmClassementFragment;
import ui.fragment.UsmJourneeFragment;
import ui.fragment.UsmRencontreFragment;
import ui.fragment.UsmaActualiteFragment;
import ui.fragment.UsmaLiveFragment;
import ui.fragment.UsmjoueursFragment;

public class UsmPageAdapter extends FragmentStateAdapter {

    /**
     * Only the length is read here; its six entries match the six cases in createFragment, so a
     * title added without a matching case would make that position return null.
     */
    private  String[] tabTitles  = new String[]{ "Actualités","Live", "Programme",
            "Joueurs", "Classement", "Journées"};

    private Context ctx;
    public UsmPageAdapter(@NonNull  FragmentActivity fragmentActivity, Context context) {
        super(fragmentActivity);
        this.ctx = context;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        switch (position)
        {
            case 0:
               return  new UsmaActualiteFragment(ctx);
            case 1:
               return  new UsmaLiveFragment(ctx);
            case 2:
              return   new UsmRencontreFragment(ctx);
            case 3:
               return new UsmjoueursFragment(ctx);
            case 4:
               return  new UsmClassementFragment(ctx);
            case 5:
              return  new UsmJourneeFragment(ctx);
            default:
               return   null;
        }


    }

    @Override
    public int getItemCount() {
        return tabTitles.length;
    }
}
