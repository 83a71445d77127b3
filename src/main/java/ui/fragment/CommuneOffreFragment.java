/*
 * Shows a list of offers scraped from the Monastir commune web page and opens a detail screen for
 * the one tapped. onCreateView builds an empty list and adapter, attaches them to the ListView,
 * then calls load. load checks connectivity and either starts the background Offre task or shows a
 * retry/quit dialog. The task downloads and parses the page off the main thread and passes each
 * parsed OffreCommune through publishProgress. onProgressUpdate appends each offer to the adapter
 * on the UI thread, so rows appear one by one while the progress bar spins until onPostExecute
 * hides it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import metier.OffreCommune;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.activity.OffreActivity;
import ui.adapter.ListOffreCommuneAdapter;

public class CommuneOffreFragment extends Fragment {

    Context ctx;

    private ProgressBar pbOffre;
    private ListView lv;
    private ListOffreCommuneAdapter listadapter;
    /**
     * Backing list given to the adapter; rows arrive only through listadapter.add in the task, so
     * it starts empty on each view creation.
     */
    private List<OffreCommune> lstoffrecommune;

    public CommuneOffreFragment()
    {// required public  constructor
    }
    public CommuneOffreFragment( Context ctx) {
        this.ctx=ctx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.fragment_commune_offre, container, false);
        lv=view.findViewById(R.id.lvoffrecommune);
        pbOffre=view.findViewById(R.id.pboffre);
        // The adapter must exist and be attached before load() starts the task, because
        // onProgressUpdate writes parsed offers straight into listadapter.
        lstoffrecommune=new ArrayList<>();
        listadapter=new ListOffreCommuneAdapter(getContext(),lstoffrecommune);
        lv.setAdapter(listadapter);
        load();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rebuilds the tapped offer from the row's own text views rather than from the
                // list, so the adapter's row layout must expose all four ids; a missing one makes
                // findViewById return null and getText throw.
                TextView titre=view.findViewById(R.id.tvoffretiitre);
                TextView url=view.findViewById(R.id.tvurloffre);
                TextView urlimage=view.findViewById(R.id.tvurlimage);
                TextView date=view.findViewById(R.id.tvoffredate);
                Bundle oBundle=new Bundle();
                // Appending "" turns each CharSequence into a String; the offer travels as a
                // Serializable under the key "offre".
                oBundle.putSerializable("offre",new OffreCommune(titre.getText()+"",url.getText()+"",urlimage.getText()+"",date.getText()+""));
                Intent oIntent=new Intent(getContext(),OffreActivity.class);
                oIntent.putExtras(oBundle);
                startActivity(oIntent);

            }
        });

        return view;
    }

    public boolean isNetworkAvailable(){
        // getContext() is the host activity, so this must run while the fragment is attached.
        ConnectivityManager cm=(ConnectivityManager) (getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo[] netInfo;
        if(cm==null)
        {return  false;}
        else {
            netInfo=cm.getAllNetworkInfo();
            // Returns true as soon as any reported network is CONNECTED; a null manager, a null or
            // empty array, or no connected entry all give false. If one entry is a disconnected
            // Wi-Fi and another is CONNECTED mobile data, the loop reaches the mobile entry and
            // returns true.
            if(netInfo!=null && netInfo.length>0)
                for(int i=0;i<netInfo.length;i++)
                    if(netInfo[i].getState()==NetworkInfo.State.CONNECTED)
                        return true;

        }
        return false;
    }
    public void load()
    {
        if(isNetworkAvailable())
            new Offre().execute();
        else
        {
            AlertDialog.Builder oBuilder=new AlertDialog.Builder(getContext());
            oBuilder.setTitle("erreur");
            oBuilder.setMessage("pas de connexion internet!");
            // Retry calls load() again, which repeats the check, so the dialog reappears until a
            // connection exists or the user quits.
            oBuilder.setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    load();
                }
            });
            oBuilder.setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Quit ends the whole app process, not just this fragment.
                    System.exit(0);
                }
            });
            oBuilder.show();
        }
    }

    /**
     * Runs one scrape per execute(); each progress value is a single offer published from the
     * worker thread.
     */
    private class Offre extends AsyncTask<Void,OffreCommune,Void>
    {
        public Document doc;
        Elements links;
        private String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36";
        boolean firstLoad=true;
        String etat;

        @Override
        protected void onPreExecute() {
            // Indeterminate mode only spins, since the number of offers is not known before
            // parsing.
            pbOffre.setIndeterminate(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            offreCommune_monastir();
            return null;
        }

        @Override
        protected void onProgressUpdate(OffreCommune... values) {
            // Only the first value is read, matching publishProgress being called with one offer
            // at a time.
            listadapter.add(values[0]);
            listadapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Hidden when the scrape ends, whether it found offers, found none, or stopped on an
            // exception.
            pbOffre.setVisibility(View.INVISIBLE);
        }

        private Void offreCommune_monastir(){
            try{
                Connection Jconnection =Jsoup.connect("http://www.commune-monastir.gov.tn/web/ar/offre");
                Jconnection.header("User-Agent",userAgent);
                doc =null;
                doc=Jconnection.get();
                // Each element with class row is treated as one offer card. A card missing
                // lower-content, a link, img-holder or date makes get(0) throw, and the catch
                // below stops the loop there while keeping the offers already published.
                links=doc.getElementsByClass("row");
                for(Element link:links)
                {   Element temporarylink=link.getElementsByClass("lower-content").get(0);
                    String titre=temporarylink.getElementsByAttribute("href").get(0).ownText();
                    // The href and img src values are taken as site-relative paths and prefixed
                    // with the commune host to form absolute URLs.
                    String url="http://www.commune-monastir.gov.tn"+temporarylink.getElementsByTag("a").get(0).attr("href");
                    String urlimage="http://www.commune-monastir.gov.tn"+link.getElementsByClass("img-holder").get(0).getElementsByTag("a").get(0).getElementsByTag("img").attr("src");
                    String date=temporarylink.getElementsByClass("date").get(0).text();
                    OffreCommune ooffre=new OffreCommune(titre,url,urlimage,date);
                    publishProgress(ooffre);
                }
            }catch(Exception e)
            {

            }
            return null;
        }


    }
}
