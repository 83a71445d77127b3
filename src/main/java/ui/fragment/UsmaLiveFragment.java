/*
 * Shows live match scores and raises a goal alert for followed matches. Every load moves the shown
 * rows into lstRencontreAnc, empties lstRencontre, parses the live page on a background thread and
 * publishes each match to the main thread. There each match inherits the follow flag of the row at
 * the same position in the old list and, if followed and its score text changed, triggers a
 * notification and a sound. onViewCreated starts the first load and onStart schedules one every
 * delay ms until onStop; onCreateView must run first because it sets ctx, the notification manager
 * and the "match" channel.
 */
package ui.fragment;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.norrito.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import metier.Match;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import staticclass.General;

import ui.adapter.JourneeAdapter;

public class UsmaLiveFragment extends Fragment {

    /**
     * lstRencontre holds the rows now shown and lstRencontreAnc the rows of the previous load.
     * Rows are paired by position only, not by team names.
     */
    private List<Match> lstRencontre,lstRencontreAnc;
    private RecyclerView rvJournee;
    private JourneeAdapter journeeAdapter;
    private View rootView;
    private static final int NOTIFICATION_PERMISSION_CODE = 123;
    private Context ctx ;
    private ShimmerFrameLayout shimmerFrameLayout;
    NotificationManager notificationManager;

    /**
     * Handler() binds to the looper of the thread that builds the fragment, so the refresh
     * runnable runs on that thread.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Milliseconds between refreshes: 30000 gives one load every 30 seconds.
     */
    int delay = 30000;

    public UsmaLiveFragment(Context context) {
        this.ctx = context;
    }

    public UsmaLiveFragment(){}

    private void initGraphical(View rootView) {
        rvJournee = rootView.findViewById(R.id.rvRencontre);
        shimmerFrameLayout = rootView.findViewById(R.id.shimmer_view_container);
    }


    private void initRecyclerView() {

        lstRencontre = new ArrayList<>();
        lstRencontreAnc = new ArrayList<>();
        journeeAdapter = new JourneeAdapter(getContext(), lstRencontre,lstRencontreAnc);
        rvJournee.setAdapter(journeeAdapter);
        rvJournee.setHasFixedSize(true);
        rvJournee.setLayoutManager(new LinearLayoutManager(ctx));

    }


    public class LoadLiveAsync extends AsyncTask<Void, Match, Void> {
        private final String urlFixtures = "https://live.kawarji.com/";
        private Elements table = null;

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A failed fetch leaves table null and published nothing: the previous rows, with
            // their follow flags, are shown again and stay the snapshot for the next refresh.
            if (table == null) {
                lstRencontre.addAll(lstRencontreAnc);
                journeeAdapter.notifyDataSetChanged();
            }

            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            shimmerFrameLayout.startShimmer();
            // Order matters: the old snapshot is replaced by the current rows before those rows
            // are cleared. Clearing first would leave nothing to compare with.
            lstRencontreAnc.clear();
            lstRencontreAnc.addAll(lstRencontre);
            lstRencontre.clear();
            journeeAdapter.notifyDataSetChanged();
        }



        @Override
        protected void onProgressUpdate(final Match... values) {
            lstRencontre.add(values[0]);

            // the previous list may hold fewer matches than the new one
            if (lstRencontreAnc.size() >= lstRencontre.size())
                values[0].setFollow(lstRencontreAnc.get(lstRencontre.size() - 1).getFollow());
            journeeAdapter.notifyDataSetChanged();

            // Alerts only for a followed match whose score is not "0 : 0" and whose old row exists
            // with a different score. matches() treats the new score as a regular expression; for
            // text like "1 : 0", with no special characters, it acts as a plain equality test.
            // Example: old "0 : 0" and new "1 : 0" alerts once, and the next load with "1 : 0"
            // again does not.
            if (values[0].getFollow() && values[0].getScoreEquipA().trim().compareTo("0 : 0") != 0 && lstRencontreAnc.size() >= lstRencontre.size() && !lstRencontreAnc.get(lstRencontre.size() - 1).getScoreEquipA().trim().matches("" + values[0].getScoreEquipA().trim())){
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "match")
                        .setSmallIcon(R.drawable.ballon)
                        .setContentTitle("But ...")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentText(General.formatTeam(values[0].getEquipeA())+" "+values[0].getScoreEquipA()+ " " + General.formatTeam(values[0].getEquipeB()))
                        .setCategory(Notification.CATEGORY_EVENT)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setSound(notificationSound);


                // The id comes from the current time, so each goal gets its own notification
                // instead of replacing the last one.
                int id = (int) System.currentTimeMillis();
                notificationManager.notify(id, builder.build());

                // The sound is found at run time by the raw resource name "goal" and is played
                // once per alert.
                int resId = ctx.getResources().getIdentifier("goal", "raw", ctx.getPackageName());
                MediaPlayer mp = MediaPlayer.create(ctx, resId);
                mp.start();

            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            rencontre(urlFixtures);
            return null;
        }

        public void rencontre(String url){

            String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36";


            Jsoup.connect(url).header("User-Agent", USER_AGENT);
            try {
                table = Jsoup.connect(url)
                        .userAgent(USER_AGENT)
                        .get().getElementsByClass("resultat_item col-md-12 col-xs-12");

                // These values live outside the loop and are set only when their block is found,
                // so a row lacking a block carries over the previous row's value. postime always
                // stays empty.
                String minute = "", equipeA = "" , equipeB = "", score = "", postime = "";
                for (Element element : table){
                    Elements butsequipeA = element.getElementsByClass("resultats_buteurs col-md-12 col-xs-12");
                    if (butsequipeA.size() > 0){
                        Elements butsequipeMin = butsequipeA.get(0).getElementsByClass("col-md-2 col-xs-2 text-center");
                        if (butsequipeMin.size() > 0)
                            minute = butsequipeMin.get(0).text();
                    }

                    Elements nomEquipes = element.getElementsByClass("col-md-5 col-xs-5");
                    if (nomEquipes.size() > 0){
                        equipeA = nomEquipes.get(0).text();
                        equipeB = nomEquipes.get(1).text();
                    }

                    Elements buts = element.getElementsByClass("col-md-2 col-xs-2");
                    if (buts.size() > 0)
                        score = buts.get(0).text();

                    // The one score string fills both score arguments. Each row is published as
                    // soon as it is parsed, so rows appear one by one.
                    publishProgress(new Match(equipeA,equipeB,score,score,0,postime,minute,""));

                }





            } catch (IOException e) {
            }




        }




    }

    @Override
    public void onStart() {
        // The runnable reposts itself before loading, so a load starts every delay ms until
        // onStop removes it. The first timed load comes delay ms after onStart.
        handler.postDelayed(runnable = new Runnable() {
            public void run() {
                handler.postDelayed(runnable, delay);
                new LoadLiveAsync().execute();
            }
        }, delay);

        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGraphical(view);

        initRecyclerView();

        // Loads once as soon as the view exists; the timed refreshes scheduled in onStart follow
        // after delay ms.
        new LoadLiveAsync().execute();


    }


    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable); // stop handler when activity not visible
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_usma_live, container, false);
        ctx = getActivity();
        // Stops the activity's window from turning the screen off while this fragment is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 1 - Initialize NotificationManager
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // 2 - Sinse android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must equal the "match" id given to NotificationCompat.Builder. Before
            // Android O no channel is created and that id is ignored.
            NotificationChannel channel = new NotificationChannel("match", "Portail Tunisie", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        return rootView;
    }


}
