/*
 * Shows a vertical list of nine news sources, each a name paired with a logo URL, and replaces the
 * content of container R.id.fl with a per-source fragment when a row is tapped or when the
 * launching intent selects one. The adapter gets two parallel lists whose index is also the switch
 * case in showFragment, so all three must keep the same order. Constants.fragment, filled in by
 * the splash screen, chooses the row the list is scrolled to on open. The intent extras "position"
 * and "news" can open a source directly without a tap.
 */
package ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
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

import staticclass.Constants;

import ui.adapter.NewsFirstAdapter;
import ui.fragment.AkherAkhbarFragment;
import ui.fragment.ChemsFmFragment;
import ui.fragment.JawhraFmFragment;
import ui.fragment.MozaiqueFmFragment;
import ui.fragment.SabahNewsFragment;
import ui.fragment.SabraFmFragment;
import ui.fragment.TunisieNumeriqueFragment;
import ui.fragment.TuressArFragment;
import ui.fragment.TuressFrFragment;

//activity to show news: list of all NewsPapers with icons
public class NewsActivity extends AppCompatActivity implements NewsFirstAdapter.ItemClickListener {

    private RecyclerView rvsource;
    private NewsFirstAdapter rvAdapter;
    private List<String> lstNewsSource;
    private List<String> lstImageSource;
    private View v;
    private Context ctx;

    /**
     * Builds the list: a vertical LinearLayoutManager, a divider drawn along the same orientation,
     * the two data lists, the adapter, and a touch listener.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(NewsActivity.this, RecyclerView.VERTICAL, false);
        rvsource.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvsource.getContext(), layoutManager.getOrientation());
        rvsource.addItemDecoration(dividerItemDecoration);

        // The lists are parallel: element i of the logo list is drawn beside element i of the name
        // list. Positions 6 and 8 share the same logo URL.
        lstNewsSource = new ArrayList<>();
        lstImageSource = new ArrayList<>();
        lstImageSource.add("https://www.nessma.tv/images/logonessmamenu.png");
        lstImageSource.add("http://www.shemsfm.net/images/front/footerLogo.png");
        lstImageSource.add("https://www.jawharafm.net/ar/static/fr/image/png/logo-jfm.png");
        lstImageSource.add("https://www.mosaiquefm.net/images/front2020/logoar.png");
        lstImageSource.add("https://www.assabahnews.tn/images/logo_sabeh_news.jpg");
        lstImageSource.add("http://www.akherkhabaronline.com/images/front/logo.png");
        lstImageSource.add("https://www.turess.com/resources/turess-logo-ar.png");
        lstImageSource.add("https://www.tunisienumerique.com/wp-content/uploads/2017/02/logo_tn_nav-1-1.png");
        lstImageSource.add("https://www.turess.com/resources/turess-logo-ar.png");

        // The position of each name here is the case number showFragment opens for it, so
        // inserting or reordering names requires the same change in the logo list and in the
        // switch.
        lstNewsSource.add("Nesma");
        lstNewsSource.add("\u064dShems Fm");
        lstNewsSource.add("Jawhra Fm");
        lstNewsSource.add("Mozaique Fm");
        lstNewsSource.add("Sabah News");
        lstNewsSource.add("اخر الاخبار");
        lstNewsSource.add("Turess AR");

        lstNewsSource.add("TN numérique");
        lstNewsSource.add("Turess Fr");

        rvAdapter = new NewsFirstAdapter(NewsActivity.this, lstNewsSource, lstImageSource);
        rvsource.setAdapter(rvAdapter);


        // Row taps arrive in onItemClick with the adapter position.
        rvAdapter.setClickListener(this);
        // On each ACTION_DOWN the RecyclerView asks its parent not to intercept the rest of the
        // gesture, so an enclosing scrolling container cannot take over the scroll. Returning
        // false leaves every event to the RecyclerView's own handling.
        rvsource.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            // Required by the interface; nothing needs to happen when a child disallows
            // interception.
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including each return from another screen, not only on first
        // creation.
        AdMob.initAdmob(NewsActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);


        // -1 means no "position" extra; otherwise that source opens at once. This only needs the
        // fragment container, so it can run before the list is built.
        if (getIntent().getIntExtra("position", -1) != -1)
            showFragment(getIntent().getIntExtra("position", -1));
        rvsource = findViewById(R.id.rvsource);
        initRecyclerView();
        // -1 means no preselected source; for example Constants.fragment = 4 scrolls until the
        // fifth row is visible.
        if (Constants.fragment != -1)
            rvsource.scrollToPosition(Constants.fragment);
        // A nonzero "news" extra always opens position 0. If "position" was also given, two
        // replace transactions are queued in order and the later one, position 0, is what remains
        // shown.
        if (getIntent().getIntExtra("news", 0) != 0)
            showFragment(0);
    }


    //handle click on news source and call it's fragment
    @Override
    public void onItemClick(View view, int position) {

        showFragment(position);
    }

    /**
     * The Integer is unboxed by the switch, so null throws a NullPointerException. Values outside
     * 0–8 match no case: the transaction is started but never committed and the screen stays
     * unchanged.
     */
    private void showFragment(Integer position) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Each case replaces whatever fragment is in R.id.fl. Nothing is added to the back stack,
        // so Back leaves the activity instead of returning to the previous source.
        switch (position) {
            case 0:
                ft.replace(R.id.fl, new SabraFmFragment(NewsActivity.this, 0));
                ft.commit();
                break;
            case 1:
                ft.replace(R.id.fl, new ChemsFmFragment(NewsActivity.this, 0));
                ft.commit();
                break;

            case 2:
                ft.replace(R.id.fl, new JawhraFmFragment(NewsActivity.this, 0));
                ft.commit();
                break;
            case 3:
                ft.replace(R.id.fl, new MozaiqueFmFragment(NewsActivity.this, 0));
                ft.commit();
                break;
            case 4:
                ft.replace(R.id.fl, new SabahNewsFragment(NewsActivity.this, 0));
                ft.commit();
                break;
            case 5:
                ft.replace(R.id.fl, new AkherAkhbarFragment(NewsActivity.this, 0));
                ft.commit();
                break;
            case 6:

                // Case 6 is the only one that gives its fragment a search URL in addition to the
                // context and the 0 argument.
                ft.replace(R.id.fl, new TuressArFragment(NewsActivity.this, "https://www.turess.com/search/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1", 0));
                ft.commit();

                break;
            case 7:
                ft.replace(R.id.fl, new TunisieNumeriqueFragment(NewsActivity.this, 0));
                ft.commit();
                break;
            case 8:

                ft.replace(R.id.fl, new TuressFrFragment(NewsActivity.this, 0));
                ft.commit();
                break;
        }
    }
}
