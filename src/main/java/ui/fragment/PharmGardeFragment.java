/*
 * Lists on-duty pharmacies scraped from web pages, driven by two spinners. Picking a governorate
 * in spVille clears the list, empties spCommune and runs RechercheCommuneAsync. That task scrapes
 * the governorate's page for commune links and, when it ends, puts their names in spCommune and
 * their URLs in lsturlCommune. Picking a commune then runs PharmacieMed on the matching URL, which
 * reads each pharmacy card in the background and hands it to the UI thread to be appended to
 * pharmacieList, the list the RecyclerView adapter shows. onCreateView must inflate v before
 * onViewCreated runs, because every view is looked up through v.
 */
package ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.ArrayList;
import java.util.List;

import metier.LongLat;
import metier.Pharmacie;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.adapter.ListPharmacieAdapter;

public class PharmGardeFragment extends Fragment {
    /**
     * root view of the fragment
     */
    private View v;
    /**
     * Views
     */
    private Spinner spCommune;
    private Spinner spVille;
    private RecyclerView rvPharmacie;
    private ProgressBar pbPharmacie;
    /**
     * For spinner
     */
    private List<String> lstCommune;
    /**
     * Holds one URL per commune, in the same order as lstCommune minus its leading placeholder, so
     * spinner position n maps to entry n-1.
     */
    private List<String> lsturlCommune;
    /**
     * for recycleview
     */
    public List<Pharmacie> pharmacieList;
    /**
     * Adapter of recycleview
     */
    private ListPharmacieAdapter adpharmacie;
    /**
     * Replaced rather than updated each time spCommune's contents change: once empty when a
     * governorate is picked, and again when its communes arrive.
     */
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Context
     */
    private Context ctx;

    public PharmGardeFragment() {

    }
    /**
     * onCreateView sets ctx again from the host, also when the system recreates the fragment
     * through the no-argument constructor. Every adapter and layout manager in this class is built
     * with ctx.
     */
    public PharmGardeFragment(Context context) {
        this.ctx=context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found through v, set by onCreateView, rather than through the view argument;
        // both are the layout that onCreateView inflated and returned.
        spCommune= v.findViewById(R.id.spCommune);
        spVille= v.findViewById(R.id.spVille);
        rvPharmacie= v.findViewById(R.id.rvPharmacie);
        pbPharmacie= v.findViewById(R.id.pbPharmacie);
        /**
         * init recyclerview
         */
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        rvPharmacie.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvPharmacie.getContext(),
                layoutManager.getOrientation());
        rvPharmacie.addItemDecoration(dividerItemDecoration);

        // The adapter is built on this list object. The rest of the class only clears and appends
        // to this same object, never reassigning it, and then calls notifyDataSetChanged.
        pharmacieList=new ArrayList<>();
        adpharmacie=new ListPharmacieAdapter(ctx,pharmacieList);
        rvPharmacie.setAdapter(adpharmacie);
        /**
         * menu of communes change
         */
        spCommune.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int option, long id) {

                // The old results are cleared on every selection, the placeholder included, so
                // choosing position 0 leaves an empty list and starts no fetch.
                pharmacieList.clear();
                adpharmacie.notifyDataSetChanged();
                // position 0 is the placeholder entry
                if(option>0) {
                    // Example: the placeholder sits at 0 and the first commune at 1, so option 1
                    // reads lsturlCommune.get(0).
                    new PharmacieMed().execute(lsturlCommune.get(option - 1));
                }

            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spVille.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int option, long id) {
                // Position 0 of spVille is a placeholder and does nothing; any other position goes
                // to RechercheCommuneAsync as an index into its slug table.
                if(option>0){
                    pharmacieList.clear();
                    adpharmacie.notifyDataSetChanged();
                    // spCommune gets an empty adapter at once, so the previous governorate's
                    // communes are no longer offered while the new ones load.
                    lstCommune= new ArrayList<>();
                    lstCommune.clear();

                    spinnerAdapter = new ArrayAdapter<String>(ctx,
                            android.R.layout.simple_spinner_item, lstCommune);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spCommune.setAdapter(spinnerAdapter);
                    new RechercheCommuneAsync().execute(spVille.getSelectedItemPosition());
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ctx = getActivity();
        v = inflater.inflate(R.layout.fragment_pharm_garde, container, false);
        return v;
    }

    /**
     * Async task of commune
     */
    private class RechercheCommuneAsync extends AsyncTask<Integer, String, Void> {
        // This run's names and URLs, handed to the fields when it ends, so a run still going never
        // adds to the lists of a governorate picked after it.
        private List<String> names, urls;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar spins until onPostExecute hides it; PharmacieMed shows and hides the same
            // bar.
            pbPharmacie.setIndeterminate(true);
            pbPharmacie.setVisibility(View.VISIBLE);
            names=new ArrayList<>();
            urls=new ArrayList<>();
            urls.clear();
            names.clear();
            // The placeholder string goes first, which is why a commune at spinner position n has
            // its URL at index n-1 in urls.
            names.add(getString(R.string.commune));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pbPharmacie.setVisibility(View.INVISIBLE);
            // The adapter is rebuilt only after the background work ends, once this run's lists
            // hold every name.
            lstCommune=names;
            lsturlCommune=urls;
            spinnerAdapter = new ArrayAdapter<String>(ctx,
                    android.R.layout.simple_spinner_item, lstCommune);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCommune.setAdapter(spinnerAdapter);
        }

        @Override
        protected Void doInBackground(Integer... param) {
            Document doc;

            Elements links;
            // Indexed by spVille's position; the empty first entry lines up with the spinner's
            // placeholder, which the listener never passes. Example: position 1 requests the page
            // whose path ends in ariana.
            String[] commune={"","ariana","beja","ben-arous","bizerte","gabes","gafsa",
                    "jendouba","kairouan","kasserine","kebili","le-kef","mahdia","mannouba",
                    "medenine","monastir","nabeul","sfax","sidi-bouzid","siliana","sousse",
                    "tataouine","tozeur","tunis","zaghouan"};

            try {
                // Any failure from here on, whether network, parsing or an index outside the
                // table, is caught below and logged, leaving the lists with whatever was added so
                // far.
                String url = "https://www.med.tn/pharmacie/garde/" + commune[param[0]];

                Connection connection = Jsoup.connect(url);
                connection.header("User-Agent", "Mozilla/5.0");
                doc = connection.get();
                // The commune links are the anchors inside the first element with this class. When
                // no such element exists, links is already empty and the loop adds nothing.
                links =doc.getElementsByClass("slider pharmacy-city");
                if(links.size()>0)
                 links =links.get(0).getElementsByTag("a");

                // Each anchor adds one URL and one name together, which keeps the two lists
                // aligned index for index, apart from the placeholder in names.
                for (Element element : links)
                {

                    /**
                     * Extract each commune's url and name
                     */
                    urls.add(element.attr("href"));
                    names.add(element.text());



                }

            } catch (Exception e) {
                Log.w("PharmGarde",e.getMessage());
            }
            return null;
        }
    }

    /**
     * Async task of pharmaci
     */
    private class PharmacieMed extends AsyncTask<String, Pharmacie, Void>
    {
        private Document doc;
        private Elements links;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbPharmacie.setVisibility(View.VISIBLE);
            pbPharmacie.setIndeterminate(true);
        }
        @Override
        protected Void doInBackground(String... url) {
            pharmacieMed(url[0]);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pbPharmacie.setVisibility(View.INVISIBLE);
        }
        @Override
        protected void onProgressUpdate(Pharmacie... pharmacie) {
            // Runs on the UI thread once per card published by pharmacieMed, so the list grows
            // while the page is still being read.
            pharmacieList.add(pharmacie[0]);
            adpharmacie.notifyDataSetChanged();
        }
        private Integer indexGps(Elements links){
            Boolean arrive=false;
            Integer index=0;
            do{
                if(links.get(index).text().compareTo("Itinéraire")==0)
                    arrive=true;
                else
                    index++;
            }while (index<links.size() && !arrive);
            if(arrive)
                return index;
            return -1;
        }
        /**
         * Runs on the background thread. Each card-doctor-top element becomes one Pharmacie built
         * from its name, its address with a label prefix, the call button's text as phone and the
         * fixed type garde.
         */
        private void pharmacieMed(String url_commune){
            String name,phone,adresse;
            // isOpen is set on every card: the text-success element's text, or empty when the card
            // has none.
            String isOpen="";
            try {

                Connection connection = Jsoup.connect(url_commune);
                connection.header("User-Agent", "Mozilla/5.0");
                doc = connection.get();
                links = doc.getElementsByClass("card-doctor-top");

                for(Element item :links) {
                    name=item.getElementsByClass("list__label--name").text();
                    adresse="Adresse :"+ item.getElementsByClass("list__label--adr").text();

                    if(item.getElementsByClass("text-success").size()!=0)
                        isOpen=item.getElementsByClass("text-success").text();
                    else
                        isOpen="";
                    // Cards carry no coordinates here, so each one gets LongLat(-1.0,-1.0), the
                    // same value PharmaNuitJoursFragment uses for a result with no position.
                    LongLat longLat=new LongLat(-1.0,-1.0);
                    phone=item.getElementsByClass("button__call").text();
                    // publishProgress hands the item to onProgressUpdate on the UI thread, so
                    // pharmacieList is never touched from this background thread.
                    publishProgress(new Pharmacie(name,adresse,phone,"garde",isOpen,longLat));
                }
            }catch (Exception e) {
                // A failure partway through the page keeps the cards already published; later
                // cards are not read.
                Log.w("PharmGarde", e.getMessage());
            }
        }


    }



}
