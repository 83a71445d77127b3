/*
 * Lets the user pick a team in a spinner and tap one of five news sources. The team choice is
 * saved to shared preferences and General, and a tap on a source replaces the container R.id.fl
 * with that source's fragment. Both actions are refused with a toast while the spinner sits on
 * position 0. Views are looked up and the list is built in onStart, so rootView from onCreateView
 * must already exist; the saved team index is also restored there on each start.
 */
package ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import staticclass.Constants;
import staticclass.General;

import ui.adapter.NewsFirstAdapter;
import ui.adapter.SpinnerAdapter;

public class UsmaActualiteFragment extends Fragment  implements NewsFirstAdapter.ItemClickListener {

    private RecyclerView rvsource;
    private NewsFirstAdapter rvAdapter;
    /**
     * Parallel lists: the label at index n, the logo URL at index n and case n of showFragment all
     * describe the same source, so adding or reordering one means changing all three.
     */
    private List<String> lstNewsSource,lstImageSource;
    /**
     * Passed as the second constructor argument to every source fragment opened from here.
     */
    private static final int C_SPORT_NEWS = -1;

    private Spinner spEquipe;
    SpinnerAdapter spinnerAdapter;
    private static final String C_MSG_CHOIX_EQUIPE = "Veuillez Choisir une Equipe";


    private Context ctx;
    private View rootView;

    public UsmaActualiteFragment(Context context) {
        this.ctx = context;
    }

    public UsmaActualiteFragment(){}

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager( getContext(), LinearLayoutManager.VERTICAL, false);
        rvsource.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvsource.getContext(),layoutManager.getOrientation());
        rvsource.addItemDecoration(dividerItemDecoration);
        lstNewsSource = new ArrayList<>();
        lstImageSource = new ArrayList<>();

        lstImageSource.add("https://www.nessma.tv/images/logonessmamenu.png");
        lstImageSource.add("http://cdn.onlineradiobox.com/img/l/6/27236.v3.png");
        lstImageSource.add("http://cdn.onlineradiobox.com/img/l/1/26871.v8.png");
        lstImageSource.add("https://www.assabahnews.tn/images/logo_sabeh_news.jpg");
        lstImageSource.add("http://www.akherkhabaronline.com/images/front/logo.png");

        lstNewsSource.add("Nesma");
        lstNewsSource.add("ٍShems Fm");
        lstNewsSource.add("Jawhra Fm");
        lstNewsSource.add("Sabah News");
        lstNewsSource.add("اخر الاخبار");

        rvAdapter = new NewsFirstAdapter(getContext(), lstNewsSource,lstImageSource);
        rvsource.setAdapter(rvAdapter);
        rvAdapter.setClickListener(this);
        // On each ACTION_DOWN the parent is told not to intercept the gesture, so a scrolling
        // container around the list cannot take the touch over. Returning false still lets the
        // RecyclerView handle the touch itself.
        rvsource.addOnItemTouchListener(new RecyclerView.OnItemTouchListener(){
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getAction();
                switch(action) {
                    case MotionEvent.ACTION_DOWN:
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });
    }

    @Override
    public void onStart() {
        super.onStart();


        rvsource = rootView.findViewById(R.id.rvsource);
        spEquipe = rootView.findViewById(R.id.spVille);

        spinnerAdapter = new SpinnerAdapter(ctx,"equipe");
        spEquipe.setAdapter(spinnerAdapter);
        // Restores the team index that onItemSelected saved, so the spinner shows the last choice
        // on each start.
        if (General.prefManager != null){
            spEquipe.setSelection(General.prefManager.getIntSharedPreference(Constants.C_EQUIPEINDICE));
        }

        spEquipe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 counts as no team chosen. Only a toast is shown and nothing is saved,
                // so the previous choice stays in the preferences.
                if (spEquipe.getSelectedItemPosition() == 0){
                    Toast.makeText(getContext(),C_MSG_CHOIX_EQUIPE,Toast.LENGTH_LONG).show();
                }
                else{
                    // Example: choosing item 3 stores 3 in General.equipeSelected and under
                    // C_EQUIPEINDICE, and the adapter's name for item 3 under C_EQUIPE. The next
                    // onStart then calls setSelection(3).
                    General.equipeSelected = i;
                    General.prefManager.saveIntegerSharedPreference(Constants.C_EQUIPEINDICE,General.equipeSelected);
                    General.prefManager.saveStringSharedPreference(Constants.C_EQUIPE,spinnerAdapter.getnomEquipe(i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        initRecyclerView();

        // -1 means there is no position to restore. Any other value of Constants.fragment scrolls
        // the source list to that index once the adapter is set.
        if (Constants.fragment != -1){
            rvsource.scrollToPosition(Constants.fragment);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_news_region, container, false);

        // ctx is replaced by the hosting activity here, so the SpinnerAdapter built in onStart
        // gets the activity, not the constructor argument.
        ctx = getActivity();
        return rootView;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Example: with the spinner on 0, tapping source 2 shows the toast and opens nothing.
        // After a team is chosen, the same tap opens source 2's fragment.
        if (spEquipe.getSelectedItemPosition() == 0){
            Toast.makeText(getContext(),C_MSG_CHOIX_EQUIPE,Toast.LENGTH_LONG).show();
        }
        else
            showFragment(position);
    }

    private void showFragment(Integer position) {
        // The transaction is committed without addToBackStack, so the back button does not return
        // to this list through the fragment manager.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // A position outside 0 to 4 matches no case, and the transaction is never committed.
        switch (position){
            case 0:
                fragmentTransaction.replace(R.id.fl,new SabraFmFragment(getContext(),C_SPORT_NEWS));
                fragmentTransaction.commit();
                break;
            case 1:
                fragmentTransaction.replace(R.id.fl,new ChemsFmFragment(getContext(),C_SPORT_NEWS));
                fragmentTransaction.commit();
                break;
            case 2:
                fragmentTransaction.replace(R.id.fl,new JawhraFmFragment(getContext(),C_SPORT_NEWS));
                fragmentTransaction.commit();
                break;
            case 3:
                fragmentTransaction.replace(R.id.fl,new SabahNewsFragment(getContext(),C_SPORT_NEWS));
                fragmentTransaction.commit();
                break;
            case 4:
                fragmentTransaction.replace(R.id.fl,new AkherAkhbarFragment(getContext(),C_SPORT_NEWS));
                fragmentTransaction.commit();
                break;
        }

    }
}
