/*
 * Lists job offers for Monastir scraped from a job-search site and opens the tapped offer in
 * WorkOneActivity. onCreateView stores the host activity as ctx, finds the views and calls
 * loadEmploiNatWork. loadEmploiNatWork checks connectivity and either runs WorkTask or shows a
 * retry/quit dialog. WorkTask replaces the list and adapter on the UI thread, parses the search
 * results page in the background, and sends each Work item to onProgressUpdate, which appends it
 * and refreshes the ListView. The network check, dialog, adapter and click intent all read ctx, so
 * it has to be set before any of them runs.
 */
package ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norrito.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import metier.Work;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.FormElement;
import org.jsoup.select.Elements;

import ui.activity.WorkOneActivity;
import ui.adapter.WorkAdapter;

public class EmploiNatFragment extends Fragment {

    private Context ctx;
    private ProgressBar pb;
    private ListView lv;

    /**
     * Recreated by each WorkTask run in onPreExecute, so a retry starts from an empty list instead
     * of adding to old rows.
     */
    private List<Work> lstwork;
    private WorkAdapter wadapter;

    public EmploiNatFragment() {
        // Required empty public constructor
    }
    /**
     * onCreateView sets ctx again from the host, also when the system recreates the fragment
     * through the empty constructor; the network check, the dialog and the click intent read it.
     */
    public EmploiNatFragment(Context ctx)
    {
        this.ctx=ctx;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx=getActivity();
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_emploi_nat, container, false);
        this.pb=view.findViewById(R.id.pb);
        this.lv=view.findViewById(R.id.lvwork);
        // Called before the click listener is set; execute() runs onPreExecute synchronously here
        // to bind the adapter, and rows arrive later through progress updates.
        loadEmploiNatWork();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only url, source and date are read from the tapped row and sent as separate
                // string extras, so the adapter's row layout must contain these three ids.
                TextView turl=view.findViewById(R.id.tvurlwork);
                TextView source=view.findViewById(R.id.tvsourcework);
                TextView date=view.findViewById(R.id.tvdatework);
                Bundle oBundle=new Bundle();
                oBundle.putString("url",turl.getText()+"");
                oBundle.putString("source",source.getText()+"");
                oBundle.putString("date",date.getText()+"");
                Intent oIntent=new Intent(ctx, WorkOneActivity.class);
                oIntent.putExtras(oBundle);
                startActivity(oIntent);

            }
        });
        return view;
    }

    public boolean isNetworkAvailable(){
        // Reads ctx, which onCreateView sets before loadEmploiNatWork calls this method.
        ConnectivityManager cm=(ConnectivityManager) (ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo[] netInfo;
        if(cm==null)
        {return  false;}
        else {
            netInfo=cm.getAllNetworkInfo();
            // True as soon as one network reports CONNECTED; a null manager, a null or empty
            // array, or no connected entry returns false.
            if(netInfo!=null && netInfo.length>0)
                for(int i=0;i<netInfo.length;i++)
                    if(netInfo[i].getState()==NetworkInfo.State.CONNECTED)
                        return true;

        }
        return false;
    }

    public void loadEmploiNatWork()
    {
        if(isNetworkAvailable())
            new WorkTask().execute();
        else
        {
            AlertDialog.Builder oBuilder=new AlertDialog.Builder(ctx);
            oBuilder.setTitle("Erreur");
            oBuilder.setMessage("Pas de connexion internet!");
            oBuilder.setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Retry repeats the connectivity check, so the dialog keeps returning while
                    // the device is offline.
                    loadEmploiNatWork();
                }
            });
            oBuilder.setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Quit terminates the app process.
                    System.exit(0);
                }
            });
            oBuilder.show();
        }
    }

    /**
     * Each progress value is a single Work item; execute() is called from the UI thread in
     * loadEmploiNatWork, so onPreExecute runs there before the background scrape.
     */
    private class WorkTask extends AsyncTask<Void,Work,Void>
    {
        public Document doc=null;
        private Elements links;

        @Override
        protected void onPreExecute() {
            // A new list and adapter are bound on each run, dropping any rows from an earlier
            // attempt.
            lstwork=new ArrayList<>();
            wadapter=new WorkAdapter(ctx, lstwork);
            lv.setAdapter(wadapter);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The query string fixes the location to Monastir; results are delivered through
            // progress updates, not through a return value.
            testMonastir("https://www.optioncarriere.tn/wrecherche/emplois?l=Monastir&lid=123112&b=1");
            return null;
        }

        @Override
        protected void onProgressUpdate(Work... values) {
            // Adds to lstwork, the list handed to the adapter in onPreExecute, then asks the
            // adapter to refresh the ListView.
            lstwork.add(values[0]);
            wadapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Hidden when the task ends, including after an exception has stopped the scrape
            // early.
            pb.setVisibility(View.INVISIBLE);
        }

        private Void emploiNatMonastir()
        {
            try {
                Connection.Response response = Jsoup.connect("http://www.emploi.nat.tn/fo/Fr/global.php?page=83&menu=1")
                        .method(Connection.Method.GET)
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36")
                        .execute();

                doc = response.parse();
                FormElement form = (FormElement) doc.getElementsByTag("Form").get(2);
                form.getElementsByTag("input").first().val("monastir");
                form.getElementsByTag("input").get(1).attr("checked", "on");
                form.getElementsByTag("select").first().val("selected");

                Log.w("radio", form.html());

                Document result = form.submit()
                        .cookies(response.cookies())
                        .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36")
                        .execute()
                        .parse();
                links=result.getElementsByTag("bleu11n");
                for (Element bleu11n : links) {
                    Work work=new Work("test","","anonymous","test","test","EmploiNat");
                    publishProgress(work);

                }


            } catch (IOException e) {

            }
            return null;
        }

        private Void testMonastir(String url)
        {

            try{
                Connection conn=Jsoup.connect(url);
                conn.header("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc=conn.get();
                // Each job element selected here yields one Work. text() on the title selection
                // joins the text of all matching title elements, and attr("href") on the anchor
                // selection takes the first anchor that has an href.
                links=doc.getElementsByClass("job display-new-job clickable");
                for (Element link:links) {
                    String title=link.getElementsByClass("title").text();
                    // The href is treated as site-relative and prefixed with the site host.
                    String url_work="https://www.optioncarriere.tn"+link.getElementsByTag("a").attr("href");
                    String date=link.getElementsByClass("date_compact").html();
                    // Extracts the text passed to display_string in the embedded script. The
                    // marker is 16 characters long, so adding 16 starts right after its opening
                    // quote, and the end is the first "')". For example, html
                    // "display_string('Hier')" gives indexOf 0, start 16 and the result "Hier". If
                    // the marker is absent, indexOf returns -1 and the start becomes 15; any
                    // exception thrown then ends the loop through the catch below.
                    date=date.substring(date.indexOf("display_string('")+16,date.indexOf("')"));
                    Work work=new Work(title,"","anonymous",url_work,date,"EmploiNat");
                    publishProgress(work);
                }
            }catch (Exception ex)
            {

            }

            return null;
        }
    }
}
