/*
 * Splash screen: on creation it registers two periodic background jobs with JobScheduler, attaches
 * slide animations to two views, and after 3000 ms forwards to HomeScreenActivity and closes
 * itself. Before forwarding it copies the launch extras "fragment", "page" and "sport" into static
 * fields of Constants, which later screens read. Of those, only "fragment" also travels in the
 * forwarded intent.
 */
package ui.activity;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.norrito.R;

import services.AdhanJobservice;
import services.FecthNewsService;

import staticclass.Constants;

//class to Show Splash activity contains 3 seconds loading
public class MainActivity extends AppCompatActivity {

    private Animation animtop, animdown;
    private View imgUp,imgdown;

    /**
     * Cancels every job this app has scheduled with JobScheduler, which includes both jobs
     * registered in onCreate.
     */
    public static void cancelJob(Context context) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        scheduler.cancelAll();
    }

    /**
     * Registers AdhanJobservice under id Constants.C_JOBALARMID; scheduling again with the same id
     * replaces the earlier job, so calling this on every launch still leaves a single entry.
     */
    private void scheduleAdhanJob(MainActivity mainActivity) {
      ComponentName componentName = new ComponentName(MainActivity.this, AdhanJobservice.class);

        // 15 * 60 * 1000 = 900000 ms, i.e. one run every 15 minutes; setPersisted keeps the job
        // across device reboots.
        JobInfo info = new JobInfo.Builder(Constants.C_JOBALARMID, componentName)
        .setPeriodic(15 * 60 * 1000)
        .setPersisted(true)
        .build();

        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        scheduler.schedule(info);
        }

    public void scheduleNewsJob(Context context) {
        ComponentName componentName = new ComponentName(MainActivity.this, FecthNewsService.class);
        // Same pattern under Constants.C_JOBID: 30*60*1000 = 1800000 ms (30 minutes), run only
        // while some network connection is available.
        JobInfo info = new JobInfo.Builder(Constants.C_JOBID, componentName)
                .setPeriodic(30*60*1000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();
        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        scheduler.schedule(info);


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        imgUp = findViewById(R.id.imgup);
        imgdown = findViewById(R.id.imgdown);
        animtop = AnimationUtils.loadAnimation(this, R.anim.slide_up);

        animdown = AnimationUtils.loadAnimation(this, R.anim.slide_down);

        //schedule adhan job

        scheduleAdhanJob(MainActivity.this);
        //schedule news job
        scheduleNewsJob(this);
        imgUp.setAnimation(animtop);

        imgdown.setAnimation(animdown);
        //launch home screen = activity after 3 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(MainActivity.this, HomeScreenActivity.class);
                try {
                         Bundle b = new Bundle();
                    // Constants.fragment and page are written only when the extra is present, so
                    // otherwise they keep whatever value they already held. The bundle is attached
                    // to the intent even when it is empty.
                    if (getIntent().hasExtra("fragment")) {
                        Constants.fragment = getIntent().getIntExtra("fragment", -1);
                        // A launch intent that has "fragment" but no "page" sets Constants.page to
                        // -1.
                        Constants.page = getIntent().getIntExtra("page", -1);
                        b.putInt("fragment", getIntent().getIntExtra("fragment", -1));
                    }
                    // Unlike fragment and page, sport is rewritten on every launch and becomes
                    // false when the extra is absent.
                    Constants.sport = getIntent().getBooleanExtra("sport", false);
                    i.putExtras(b);
                    startActivity(i);
                    // Finishing removes the splash from the back stack, so Back from the home
                    // screen does not return here.
                    finish();
                } catch (Exception e) {

                }
            }
        }, 3000);
    }

}
