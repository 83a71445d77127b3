/*
 * Shows a horizontal list of two news-channel groups and, on a tap, puts the matching channel
 * fragment into the fl container. A touch listener stops parent views from taking over gestures
 * that start on the list.
 */
package ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import ui.adapter.NewsFirstAdapter;
import ui.fragment.OtherChannelFragment;
import ui.fragment.TunisianChannelFragment;

public class SourceChaineActivity extends AppCompatActivity implements NewsFirstAdapter.ItemClickListener {

    //UI Component
    private RecyclerView rvSourceChaine;

    //Adapter
    private NewsFirstAdapter rvAdapter;

    //Variable globale
    private List<String> lstNewsSource;
    private List<String> lstImageSource;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_chaine);

        init();
    }

    private void init(){
        rvSourceChaine=findViewById(R.id.rvSourceChannel);
        LinearLayoutManager llm=new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        rvSourceChaine.setLayoutManager(llm);
        DividerItemDecoration did= new DividerItemDecoration(rvSourceChaine.getContext(),llm.getOrientation());
        rvSourceChaine.addItemDecoration(did);

        lstNewsSource=new ArrayList<>();
        // Stays empty; it is still passed to NewsFirstAdapter along with the labels.
        lstImageSource=new ArrayList<>();
        // Index 0 is Tunisie and index 1 is Divers, matching the cases in showFragment.
        lstNewsSource.add("Tunisie");
        lstNewsSource.add("Divers");

        rvAdapter=new NewsFirstAdapter(this,lstNewsSource, lstImageSource);
        rvSourceChaine.setAdapter(rvAdapter);
        rvAdapter.setClickListener(this);
        rvSourceChaine.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action=e.getAction();
                // On each finger down the parent chain is told not to intercept for the rest of
                // this gesture, so a horizontal swipe scrolls the list instead of being taken by
                // an enclosing scrolling view.
                if (action==MotionEvent.ACTION_DOWN){
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false never claims the event here, so the RecyclerView still handles
                // scrolling and item clicks itself.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }
    private void showFragment(int position){
        //Replace Fragment Channel
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces the content of fl with a new fragment on each tap; other positions fall
        // through, leaving the transaction uncommitted and the screen as it was.
        switch (position){

            case 0:
                ft.replace(R.id.fl,new TunisianChannelFragment(this));

                ft.commit();
                break;
            case 1:
                ft.replace(R.id.fl,new OtherChannelFragment(this));

                ft.commit();
                break;


        }
    }
    @Override
    public void onItemClick(View view, int position) {
        // Item clicks from the adapter arrive here with their list position.
        showFragment(position);
    }
}
