/*
 * Lists the flights departing from or arriving at a chosen airport in a RecyclerView, by fetching
 * web pages with Jsoup on an AsyncTask and turning their rows into Vol objects. Pressing the seek
 * button with both the flight-type and airport spinners past position 0 starts AsyncVol. Its
 * onPreExecute empties the shared list and shows the progress bar. Its background step builds one
 * or four time-slot URLs from the airport and schedule spinners and parses each page, and each
 * published Vol is appended to lstVols on the UI thread. The airport choice is also copied into
 * General.aeroportSelected, which two of the parsing methods read.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import metier.Vol;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import staticclass.General;

import ui.adapter.VolAdapter;

public class VolsFragment extends Fragment {
    /**
     * Spinner positions drive every request: on spVol, 1 means departures and any other non-zero
     * position means arrivals; on spHoraire, 0 means the whole day and 1 to 4 pick one six-hour
     * slot; spAirport positions are matched against the AIRPORT_ constants below.
     */
    private Spinner spVol, spHoraire, spAirport;
    private Button btnSeek;
    /**
     * Overwritten in onCreateView with the hosting activity, so a value passed to the constructor
     * does not survive past view creation.
     */
    private Context ctx;
    private RecyclerView rvVol;
    private VolAdapter rvVolAdapter;
    /**
     * The same list instance is handed to VolAdapter, so adding or clearing here followed by
     * notifyDataSetChanged is what updates the screen; it is only changed from the UI-thread
     * callbacks of AsyncVol.
     */
    private List<Vol> lstVols;
    private ProgressBar pbVol;

    /**
     * These values equal spAirport positions; position 0 matches none of them, and the URL
     * builders then return an empty string.
     */
    private final Integer AIRPORT_TUNIS_CARTHAGE = 1;
    private final Integer AIRPORT_MONASTIR = 2;
    private final Integer AIRPORT_ENFIDHA = 3;
    private final Integer AIRPORT_JERBA = 4;
    private final Integer AIRPORT_SFAX = 5;

    /**
     * No-argument constructor for when the framework recreates the fragment; ctx is then filled in
     * by onCreateView.
     */
    public VolsFragment() {}
    public VolsFragment(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Must run after the layout is inflated, because every lookup goes through the view returned
     * by onCreateView.
     */
    private void init(View view){
        pbVol = view.findViewById(R.id.pbVol);
        spVol = view.findViewById(R.id.spVol);
        spHoraire = view.findViewById(R.id.spHoraire);
        spAirport = view.findViewById(R.id.spAirport);
        rvVol = view.findViewById(R.id.rvVol);
        btnSeek = view.findViewById(R.id.btnSeek);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);

        // A fresh list and adapter are made each time the view is created, so flights from an
        // earlier view are not carried over.
        this.lstVols = new ArrayList<>();
        this.rvVolAdapter = new VolAdapter(ctx, this.lstVols);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        rvVol.setLayoutManager(layoutManager);
        rvVol.setAdapter(rvVolAdapter);

        btnSeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 on either spinner counts as no choice; the flight-type position is
                // passed to the task as its only parameter.
                if (spVol.getSelectedItemPosition() != 0 && spAirport.getSelectedItemPosition() != 0)
                    new AsyncVol().execute(spVol.getSelectedItemPosition());
                else
                    Toast.makeText(ctx, "Veuillez choisir un aéroport et type de vols", Toast.LENGTH_LONG).show();
            }
        });

        spAirport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a static field because getVols and getVolsServeur3 read it instead of
                // the spinner; they treat 2 as one airport and any other value as the other.
                General.aeroportSelected = spAirport.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vols, container, false);
        // ctx is set here, before onViewCreated runs, which needs it for the adapter, the layout
        // manager and the Toast.
        ctx = getActivity();

        return view;
    }

    /**
     * Takes the flight-type position as input and publishes Vol objects one at a time, so rows
     * appear while later pages are still loading.
     */
    private class AsyncVol extends AsyncTask<Integer, Vol, Void>{

        @Override
        protected Void doInBackground(Integer... integers) {
            // Runs off the UI thread; the spinner positions are read from here while the request
            // is in progress.
            getVolsflightstats(integers[0]);


            return null;
        }

        @Override
        protected void onPreExecute() {
            // Clearing on the UI thread before the background work starts keeps results of a
            // previous search from mixing with the new ones.
            lstVols.clear();
            rvVolAdapter.notifyDataSetChanged();
            pbVol.setVisibility(View.VISIBLE);
            pbVol.setIndeterminate(true);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This is reached even when every request failed, because retrieveFlight catches its
            // own exceptions. The spinner therefore always hides.
            pbVol.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onProgressUpdate(Vol... values) {
            // Only the first value is used, since retrieveFlight publishes a single Vol per call.
            lstVols.add(values[0]);
            rvVolAdapter.notifyDataSetChanged();
        }

        /**
         * Picks the departure page when param is 1, otherwise the arrival page, and takes the site
         * from General.aeroportSelected; the rows of the first tbody that contain the wide-screen
         * column cells have their airline, company, logo, airports and date read.
         */
        private void getVols(Integer param){
            Connection conn = null;
            if(param == 1) {
                if(General.aeroportSelected == 2)
                    conn= Jsoup.connect("http://www.habibbourguibaairport.com/fr-FR/flights-fr/departure-flights-fr");
                else
                    conn= Jsoup.connect("http://www.enfidhahammametairport.com/fr-FR/flights-fr/departure-flights-fr");
                conn.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            }else{
                if(General.aeroportSelected == 2)
                    conn= Jsoup.connect("http://www.habibbourguibaairport.com/fr-FR/flights-fr/arrival-flights-fr");
                else
                    conn= Jsoup.connect("http://www.enfidhahammametairport.com/fr-FR/flights-fr/arrival-flights-fr");

                conn.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            }

            try {
                Document documentVols = conn.get();
                Elements eList = documentVols.getElementsByTag("tbody");
                Elements lstRows = eList.get(0).getElementsByTag("tr");
                String company, airline, fromairport,toairport, imgUrl="", date;
                for (Element er : lstRows){
                    if(er.getElementsByClass("col-md-1 d-none d-sm-none d-md-block d-lg-block d-xl-block").size() > 0) {
                        airline = er.getElementsByClass("col-md-1 d-none d-sm-none d-md-block d-lg-block d-xl-block").get(0).text();
                        company = er.getElementsByClass("col-md-1 d-none d-sm-none d-md-block d-lg-block d-xl-block").get(1).text();
                        imgUrl = er.getElementsByClass("col-md-2 col-4").get(0).getElementsByTag("img").attr("src");
                        toairport = er.getElementsByClass("col-md-3 col-4").get(0).text();
                        fromairport = er.getElementsByClass("col-md-2 col-3").get(0).text();
                        date = er.getElementsByClass("col-md-2 d-none d-sm-none d-md-block d-lg-block d-xl-block").get(0).text();

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same departure/arrival and airport choice as getVols, but on another site; the timetable
         * is parsed only when an element of class c-timetable exists, reading time, airport and
         * status from each row.
         */
        private void getVolsServeur3(Integer param){
            Connection conn = null;
            if(param == 1) {
                if(General.aeroportSelected == 2)
                    conn= Jsoup.connect("https://fr.airports-worldwide.info/aeroport/MIR/departs/Departs_Aeroport_International_de_Monastir_Habib_Bourguiba_Monastir_MIR_DTMB");
                else
                    conn= Jsoup.connect("https://fr.airports-worldwide.info/aeroport/NBE/departs/Departs_Enfidha_Hammamet_International_Airport_Yasmine_Hammamet_NBE_DTNZ");
                conn.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            }else{
                if(General.aeroportSelected == 2)
                    conn= Jsoup.connect("https://fr.airports-worldwide.info/aeroport/MIR/arrivees/Arrivees_Aeroport_International_de_Monastir_Habib_Bourguiba_Monastir_MIR_DTMB");
                else
                    conn= Jsoup.connect("https://fr.airports-worldwide.info/aeroport/NBE/arrivees/Arrivees_Enfidha_Hammamet_International_Airport_Yasmine_Hammamet_NBE_DTNZ");

                conn.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            }

            try {
                Document documentVols = conn.get();
                if(documentVols.getElementsByClass("c-timetable").size() > 0) {
                    Elements lstRows = documentVols.getElementsByClass("c-timetable").get(0).getElementsByTag("tbody").get(0).getElementsByTag("tr");
                    String destination, time, status;
                    for (Element er : lstRows) {
                            time = er.getElementsByClass("t-time").get(0).text();
                            destination = er.getElementsByClass("t-airport").get(0).text();
                            status = er.getElementsByClass("t-status").get(0).text();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Maps an spAirport position to that airport's departure page when spVol is at 1,
         * otherwise to its arrival page; a position with no constant gives an empty string.
         */
        private String getUrl(Integer param){
            String vol;

            if(param == AIRPORT_MONASTIR)
                vol = (spVol.getSelectedItemPosition() == 1 ? "http://www.aeroport-de-monastir-habib-bourguiba.com/tunisie-aeroport-de-monastir-habib-bourguiba-vols-depart.php" : "http://www.aeroport-de-monastir-habib-bourguiba.com/tunisie-aeroport-de-monastir-habib-bourguiba-vols-arrivee.php");
            else if(param == AIRPORT_ENFIDHA)
                vol = (spVol.getSelectedItemPosition() == 1 ? "http://www.aeroport-d-enfidha-zine-el-abidine-ben-ali.com/tunisie-aeroport-enfidha-zine-el-abidine-ben-ali-vols-depart.php" : "http://www.aeroport-d-enfidha-zine-el-abidine-ben-ali.com/tunisie-aeroport-enfidha-zine-el-abidine-ben-ali-vols-arrivee.php");
            else if(param == AIRPORT_TUNIS_CARTHAGE)
                vol = (spVol.getSelectedItemPosition() == 1 ? "http://www.aeroport-de-tunis-carthage.com/tunisie-aeroport-de-tunis-carthage-vols-depart.php" : "http://www.aeroport-de-tunis-carthage.com/tunisie-aeroport-de-tunis-carthage-vols-arrivee.php");
            else if(param == AIRPORT_JERBA)
                vol = (spVol.getSelectedItemPosition() == 1 ? "http://www.aeroport-de-djerba-zarzis.com/tunisie-aeroport-de-djerba-zarzis-vols-depart.php" : "http://www.aeroport-de-djerba-zarzis.com/tunisie-aeroport-de-djerba-zarzis-vols-arrivee.php");
            else if(param == AIRPORT_SFAX)
                vol = (spVol.getSelectedItemPosition() == 1 ? "http://www.aeroport-de-sfax-thyna.com/tunisie-aeroport-de-sfax-thyna-vols-depart.php" : "http://www.aeroport-de-sfax-thyna.com/tunisie-aeroport-de-sfax-thyna-vols-arrivee.php");
            else
                vol = "";

            return vol;
        }

        private String getUrlflightstats(Integer param,Integer horaire){
            String vol = "";
            // Calendar.MONTH is zero-based, so January reads as 0 and becomes month=1 in the
            // query.
            Calendar c = Calendar.getInstance();
            int month = c.get(Calendar.MONTH);
            month = month +1;

            // horaire picks a six-hour slot of the current day
            String heurstr ="";
            // A horaire outside 1 to 4 leaves heurstr empty, and the URL then carries no date or
            // hour query at all; for example horaire 3 appends the current year, month and day
            // with hour=12.
            switch (horaire) {
                case 1:heurstr = "/?year="+ c.get(Calendar.YEAR)+"&month="+month+"&date="+c.get(Calendar.DAY_OF_MONTH)+"&hour=0";
                    break;
                case 2:heurstr = "/?year="+ c.get(Calendar.YEAR)+"&month="+month+"&date="+c.get(Calendar.DAY_OF_MONTH)+"&hour=6";
                    break;
                case 3:heurstr = "/?year="+ c.get(Calendar.YEAR)+"&month="+month+"&date="+c.get(Calendar.DAY_OF_MONTH)+"&hour=12";
                    break;
                case 4:heurstr = "/?year="+ c.get(Calendar.YEAR)+"&month="+month+"&date="+c.get(Calendar.DAY_OF_MONTH)+"&hour=18";
                    break;
            }


            // Each airport constant selects its airport code in the path, and spVol position 1
            // selects departures rather than arrivals.
            if(param == AIRPORT_MONASTIR)
                vol = (spVol.getSelectedItemPosition() == 1 ? "https://www.flightstats.com/v2/flight-tracker/departures/MIR"+heurstr : "https://www.flightstats.com/v2/flight-tracker/arrivals/MIR"+heurstr);
            else if(param == AIRPORT_ENFIDHA)
                vol = (spVol.getSelectedItemPosition() == 1 ? "https://www.flightstats.com/v2/flight-tracker/departures/NBE"+heurstr : "https://www.flightstats.com/v2/flight-tracker/arrivals/NBE"+heurstr);
            else if(param == AIRPORT_TUNIS_CARTHAGE)
                vol = (spVol.getSelectedItemPosition() == 1 ? "https://www.flightstats.com/v2/flight-tracker/departures/TUN"+heurstr : "https://www.flightstats.com/v2/flight-tracker/arrivals/TUN"+heurstr);
            else if(param == AIRPORT_JERBA)
                vol = (spVol.getSelectedItemPosition() == 1 ? "https://www.flightstats.com/v2/flight-tracker/departures/DJE"+heurstr : "https://www.flightstats.com/v2/flight-tracker/arrivals/DJE"+heurstr);
            else if(param == AIRPORT_SFAX)
                vol = (spVol.getSelectedItemPosition() == 1 ? "https://www.flightstats.com/v2/flight-tracker/departures/SFA"+heurstr : "https://www.flightstats.com/v2/flight-tracker/arrivals/SFA"+heurstr);
            else
                vol = "";

            return vol;
        }

        /**
         * Fetches the page from getUrl for the selected airport and reads every tr in it; only
         * rows with exactly five td cells are taken, and index counts the cells from 1 to 5 onto
         * company, flight id, destination, time and status.
         */
        private void getVolsSourcedeux(Integer param){
            Connection conn = Jsoup.connect(getUrl(spAirport.getSelectedItemPosition()));
            conn.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            try {
                Document documentVols = conn.get();
                Elements lstRows = documentVols.getElementsByTag("tr");
                String compagnie, idvols, destination, heure, statut;
                Log.w("jdoe",lstRows.size()+"**");
                for (Element er : lstRows){
                    Elements lstCol = er.getElementsByTag("td");

                    if(lstCol.size() == 5){
                        Integer index = 1;
                        for(Element elCol : lstCol){
                            switch (index){
                                case 1: compagnie = elCol.text(); break;
                                case 2: idvols = elCol.text(); break;
                                case 3: destination = elCol.text(); break;
                                case 4: heure = elCol.text(); break;
                                case 5: statut = elCol.text(); break;
                            }

                            index +=1 ;
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("jdoe", e.getMessage());
            }
        }

        /**
         * Fetches one page and turns every element carrying the listing's row class into a Vol;
         * the row's href becomes the flight link.
         */
        private void retrieveFlight(Connection conn) {
            try {
                Document documentVols = conn.get();
                Elements lstRows = documentVols.getElementsByClass("table__A-sc-1x7nv9w-2 hnJChl");

                if(lstRows.size()>0) {
                    Iterator<Element> itell = lstRows.iterator();
                    // Declared outside the loop, so a row lacking one of the cells keeps the text
                    // read from the previous row for that field.
                    String heuredepart = "", heurearrivee = "", urlvol = "", imageurl = "";
                    String vol = "";
                    String from = "", to = "";
                    while (itell.hasNext()) {
                        Element eli = itell.next();
                        urlvol = eli.attr("href");
                        if (eli.getElementsByClass("table__Cell-sc-1x7nv9w-13 bUfMgp").size() > 0) {
                            vol = eli.getElementsByClass("table__Cell-sc-1x7nv9w-13 bUfMgp").text();
                        }

                        if (eli.getElementsByClass("table__Cell-sc-1x7nv9w-13 hUDiRd").size() > 0) {
                            // On a departures search the selected airport is the origin and the
                            // cell holds the destination; otherwise the cell holds the origin and
                            // the selected airport is the destination.
                            if(spVol.getSelectedItemPosition() == 1){
                                from = spAirport.getSelectedItem().toString();
                                to = eli.getElementsByClass("table__Cell-sc-1x7nv9w-13 hUDiRd").text();
                            }else{
                                from = eli.getElementsByClass("table__Cell-sc-1x7nv9w-13 hUDiRd").text();
                                to = spAirport.getSelectedItem().toString();
                            }
                        }

                        Elements elih2 = eli.getElementsByTag("h2");
                        // Only rows with exactly four h2 headings are read: the first goes into
                        // imageurl, the second and third become the departure and arrival times.
                        if (elih2.size() == 4) {
                            imageurl = elih2.get(0).text();
                            heuredepart = elih2.get(1).text();
                            heurearrivee = elih2.get(2).text();
                        }
                        // publishProgress hands the Vol to onProgressUpdate on the UI thread; the
                        // last two constructor arguments are always empty here.
                        publishProgress(new Vol(imageurl, vol, urlvol, from, to, heuredepart, heurearrivee, "", ""));
                    }
                }
            } catch (Exception e) {
                Log.w("jdoe", e.getMessage());
            }
        }
        /**
         * With spHoraire at 0 it requests the four slots in turn (hours 0, 6, 12 and 18), so the
         * list fills in time order; any other position makes a single request for that slot.
         */
        private void getVolsflightstats(Integer param){
            if(spHoraire.getSelectedItemPosition()==0)
            {
                // y runs 1 to 4, matching the cases of the switch in getUrlflightstats.
                for (int y=1; y<5;y++)
                {
                    Connection conn = Jsoup.connect(getUrlflightstats(spAirport.getSelectedItemPosition(),y));
                    conn.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                    retrieveFlight(conn);
                }
            }
            else{
                // The spHoraire position is passed directly as horaire, so positions 1 to 4 map to
                // the slots starting at hours 0, 6, 12 and 18.
                Connection conn = Jsoup.connect(getUrlflightstats(spAirport.getSelectedItemPosition(),spHoraire.getSelectedItemPosition()));
                conn.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                retrieveFlight(conn);
            }
        }

    }
}
