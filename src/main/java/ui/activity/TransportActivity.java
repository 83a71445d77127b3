/*
 * Hosts two transport screens in one frame and swaps between them from a radio group. onCreate
 * inflates the layout, caches the context, shows the flights fragment first, then registers a
 * listener that swaps in a new fragment each time the checked button changes. Every swap goes
 * through replaceFragment. onStart sets up ads each time the activity becomes visible.
 */
package ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrito.R;

import metier.AdMob;

import ui.fragment.TrainFragment;
import ui.fragment.VolsFragment;

public class TransportActivity extends AppCompatActivity {
    private FrameLayout frTransport;
    private RadioGroup rgTransport;
    private Context ctx;
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on first creation, so returning from another screen sets
        // up ads again.
        AdMob.initAdmob(this);
        AdMob.initAds(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport);
        initGraphical();

        // Shown before any radio button is checked, so the container is filled before the user
        // interacts.
        setDefaultFragment(new VolsFragment(this));

        rgTransport.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId)
                {
                    case R.id.rbVols:
                        // Each check builds a new fragment instance. ctx was set in initGraphical,
                        // which runs before this listener is registered.
                        replaceFragment(new VolsFragment(ctx));

                        break;
                    case R.id.rbTrain:
                        replaceFragment(new TrainFragment(ctx));
                        break;
                }

            }
        });

    }
    private void initGraphical()
    {
        // Must run before the listener below can fire, because its cases pass ctx to the fragment
        // constructors.
        ctx=this;
        rgTransport=findViewById(R.id.rgTransport);
    }
    private void setDefaultFragment(Fragment newFragment) {
        replaceFragment(newFragment);
    }
    /**
     * Replaces whatever fragment the R.id.frLayout container holds. commit schedules the
     * transaction rather than running it at once.
     */
    public void replaceFragment(Fragment newFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.frLayout, newFragment);
        transaction.commit();

    }
}
