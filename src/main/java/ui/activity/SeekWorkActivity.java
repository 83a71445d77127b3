/*
 * Lets the user pick a job-offer source from a horizontal list and shows that source's fragment
 * below it. The list holds three labels, and a tap on a position puts the matching fragment into
 * the frwork container.
 */
package ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import metier.AdMob;

import ui.adapter.RecyclerViewSimpleAdapter;
import ui.fragment.EmploiNatFragment;
import ui.fragment.KeeJobFragment;
import ui.fragment.TanitJobFragment;
import ui.fragment.TunisieTravailFragment;

public class SeekWorkActivity extends AppCompatActivity implements RecyclerViewSimpleAdapter.ItemClickListener {

    //UI Component
    private RecyclerView rvSourceWork;

    //Variable
    private List<String> lstSourceWork;
    private RecyclerViewSimpleAdapter rvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_work);
        rvSourceWork=findViewById(R.id.rvsourcework);

        AdMob.initAds(this);

        lstSourceWork=new ArrayList<>();

        // Order matters: each label's index is the case number onItemClick uses, so reordering or
        // inserting here must be mirrored in the switch.
        lstSourceWork.add("Emploi.nat");
        lstSourceWork.add("Keejob");
        lstSourceWork.add("TanitJob");

        LinearLayoutManager llm=new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        rvSourceWork.setLayoutManager(llm);
        DividerItemDecoration did= new DividerItemDecoration(SeekWorkActivity.this,llm.getOrientation());
        // Dividers follow the list orientation, so they sit between the horizontal items.
        rvSourceWork.addItemDecoration(did);

        rvAdapter=new RecyclerViewSimpleAdapter(this,lstSourceWork);
        rvSourceWork.setAdapter(rvAdapter);
        // Clicks are routed back to onItemClick with the tapped adapter position.
        rvAdapter.setClickListener(this);

    }

    @Override
    public void onItemClick(View view, int position) {

        //Replace Fragment Channel
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each tap replaces whatever fragment is in frwork, so only one source shows at a time,
        // and a new fragment is built every time rather than reused; a position without a case
        // leaves the transaction uncommitted and the screen unchanged.
        switch (position){
            case 0:
                ft.replace(R.id.frwork,new EmploiNatFragment(this));

                ft.commit();
                break;
            case 1:
                ft.replace(R.id.frwork,new KeeJobFragment(this));

                ft.commit();
                break;
            case 2:
                ft.replace(R.id.frwork,new TanitJobFragment(this));

                ft.commit();
                break;
            case 3:
                ft.replace(R.id.frwork,new TunisieTravailFragment(this));

                ft.commit();
                break;
        }
    }
}
