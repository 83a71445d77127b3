/*
 * Shows a fixed vertical list of labels with dividers and opens the matching activity when a label
 * is tapped. onCreateView inflates the layout and keeps the host context. onViewCreated then finds
 * the RecyclerView inside that layout, fills the labels and attaches an adapter that calls
 * onItemClick with the tapped row's position. Screens are chosen by a switch on that position, so
 * the order of the adds and the switch cases must change together.
 */
package ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import ui.activity.LoginActivity;
import ui.activity.RadioActivity;
import ui.adapter.RecyclerViewSimpleAdapter;

/**
 * The "Autre" tab: one label per screen that no other screen opens.
 */
public class AutreFragment extends Fragment implements RecyclerViewSimpleAdapter.ItemClickListener {

    private Context ctx;
    private View v;
    private RecyclerView rvautre;
    private RecyclerViewSimpleAdapter rvAdapter;
    private List<String> lstAutre;

    public AutreFragment() {
    }

    /**
     * The context given here is kept only until onCreateView replaces it. The system recreates
     * fragments through the no-argument constructor, which leaves ctx null until then.
     */
    public AutreFragment(Context context) {
        this.ctx = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_autre, container, false);
        // Replaces any context passed to the constructor with the attached host.
        ctx = getContext();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks inside the view kept by onCreateView, which is the same view passed in here.
        rvautre = v.findViewById(R.id.rvautre);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false);
        rvautre.setLayoutManager(linearLayoutManager);
        // The divider follows the list's own orientation, so vertical rows get horizontal
        // separators.
        rvautre.addItemDecoration(new DividerItemDecoration(rvautre.getContext(), linearLayoutManager.getOrientation()));

        // List order sets the click positions: 0 web radios, 1 login.
        lstAutre = new ArrayList<String>();
        lstAutre.add("Radios web");
        lstAutre.add("Connexion");

        rvAdapter = new RecyclerViewSimpleAdapter(ctx, lstAutre);
        rvautre.setAdapter(rvAdapter);
        // The adapter reports taps to this fragment, which then maps the position to a screen.
        rvAdapter.setClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions without a case do nothing.
        switch (position) {
            case 0:
                startActivity(new Intent(ctx, RadioActivity.class));
                break;
            case 1:
                startActivity(new Intent(ctx, LoginActivity.class));
                break;
        }
    }
}
