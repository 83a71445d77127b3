/*
 * Shows one of three fragments in the R.id.fl container, chosen by three radio buttons. The first
 * two buttons reuse PharmaNuitJoursFragment with a mode number of 0 or 1, and the third uses
 * PharmGardeFragment. onCreate shows tab 0 before wiring the listeners, so the first screen
 * appears without any check event.
 */
package ui.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.norrito.R;

import metier.AdMob;

import ui.fragment.PharmGardeFragment;
import ui.fragment.PharmaNuitJoursFragment;

public class Activity_Pharmacie extends AppCompatActivity {
    private RadioButton rbjours, rbNuit, rbgarde;

    /**
     * Each call replaces whatever fragment sits in R.id.fl with a fresh instance. A tab value
     * outside 0 to 2 matches no case, so the begun transaction is never committed and the screen
     * stays as it was.
     */
    private void showFragment(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (tab) {
            case 0:
                transaction.replace(R.id.fl, new PharmaNuitJoursFragment(Activity_Pharmacie.this, 0));
                transaction.commit();
                break;
            case 1:
                transaction.replace(R.id.fl, new PharmaNuitJoursFragment(Activity_Pharmacie.this, 1));
                transaction.commit();
                break;
            case 2:
                transaction.replace(R.id.fl, new PharmGardeFragment(Activity_Pharmacie.this));
                transaction.commit();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs every time the activity stops, passing the activity to AdMob.loadInter.
        AdMob.loadInter(Activity_Pharmacie.this);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__pharmacie);

            rbjours = findViewById(R.id.rbjours);
            rbNuit = findViewById(R.id.rbNuit);
            rbgarde = findViewById(R.id.rbGarde);
            showFragment(0);
            rbjours.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The listener also fires when this button is unchecked, so the b test lets
                    // only the newly checked button swap the fragment.
                    if (b)
                        showFragment(0);
                }
            });
            rbNuit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b)
                        showFragment(1);
                }
            });
            rbgarde.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b)
                        showFragment(2);
                }
            });
    }


}
