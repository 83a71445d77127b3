/*
 * Hosts a bottom navigation bar that swaps between two fragments in the container view.
 * FirstFragment is placed at start. Each tapped item builds a new fragment instance and replaces
 * the container's content with it.
 */
package ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norrito.R;

import metier.AdMob;

import ui.fragment.AutreFragment;
import ui.fragment.FirstFragment;

public class HomeScreenActivity extends AppCompatActivity {
    /**
     * Holds the fragment last placed in the container. An item id that matches neither case leaves
     * it unchanged, so that same instance is put back.
     */
    Fragment frag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        AdMob.initAdmob(this);
        frag = new FirstFragment(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
        navView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.navigation_home:
                                frag=new FirstFragment(HomeScreenActivity.this);
                                break;
                            case R.id.navigation_autre:
                                frag=new AutreFragment(HomeScreenActivity.this);
                                break;
                        }

                        getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
                        // Returning true tells the navigation view to show the tapped item as
                        // selected.
                        return true;
                    }
                });
    }



}
