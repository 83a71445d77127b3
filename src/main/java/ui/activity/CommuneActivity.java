/*
 * Shows a horizontal list of four section labels. A tapped label either loads a matching fragment
 * into the flcommune container or, for the report entry, opens ReportActivity. The label's list
 * position goes straight to showFragment, so the label order in onCreate must match the switch
 * cases there. A non-zero int extra named reclamation opens the user issues list at start.
 */
package ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import metier.AdMob;

import ui.adapter.RecyclerViewSimpleAdapter;
import ui.fragment.AllIssuesFragment;
import ui.fragment.AllIssuesUsersFragment;
import ui.fragment.CommuneNewsFragment;
import ui.fragment.CommuneOffreFragment;

public  class CommuneActivity extends AppCompatActivity implements RecyclerViewSimpleAdapter.ItemClickListener {

    private RecyclerViewSimpleAdapter rvAdapter;
    private List<String>lstCommuneSource;
    private RecyclerView rvsource ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commune);
        rvsource = findViewById(R.id.rvreclamation);
        AdMob.initAds(this);

        // Horizontal, so the four labels sit in one row with dividers between them.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvsource.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration= new DividerItemDecoration(rvsource.getContext(),linearLayoutManager.getOrientation());
        rvsource.addItemDecoration(dividerItemDecoration);

        // Positions 0 to 3 map to news, offer, report and user issues in showFragment.
        lstCommuneSource = new ArrayList<String>();
        lstCommuneSource.add("Actualités");
        lstCommuneSource.add("Offre");
        lstCommuneSource.add("Réclamer");
        lstCommuneSource.add("Réclamations");

        rvAdapter = new RecyclerViewSimpleAdapter(this,lstCommuneSource);
        rvsource.setAdapter(rvAdapter);
        rvAdapter.setClickListener(this);

        // getIntExtra returns the default 0 when the extra is absent, so only a caller that sets
        // it to a non-zero value triggers this.
        if(getIntent().getIntExtra("reclamation",0)!= 0)
            showFragment(3);

    }

    /**
     * Each fragment case replaces whatever is in flcommune and commits at once. The transaction is
     * begun even for case 2, which starts an activity and never commits it, so the container keeps
     * its current content. A position that matches no case does nothing.
     */
    private void showFragment(Integer pos){
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        switch (pos){
            case 0:
                fragmentTransaction.replace(R.id.flcommune,new CommuneNewsFragment(this));
                fragmentTransaction.commit(); //show actualité
                break;
            case 1:
                //show offre
                fragmentTransaction.replace(R.id.flcommune,new CommuneOffreFragment(this));
                fragmentTransaction.commit();
                break;
            case 2:
                startActivity(new Intent(this, ReportActivity.class));
                break;
            case 3:
                fragmentTransaction.replace(R.id.flcommune,new AllIssuesUsersFragment(this));
                fragmentTransaction.commit();
                break;
            case 4:
                fragmentTransaction.replace(R.id.flcommune,new AllIssuesFragment(this));
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position is the tapped label's index in lstCommuneSource.
        showFragment(position);
    }

}
