/*
 * Lists events scraped from one fixed web page. onCreate starts an Events task, whose onPreExecute
 * sets up the list view with an empty list and adapter. The background step parses each event
 * block and hands each event to onProgressUpdate, which adds it on the main thread so rows appear
 * as they are parsed. onPostExecute only adjusts the progress bar.
 */
package ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import metier.AdMob;
import metier.Event;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ui.adapter.EventAdapter;

public class EventsActivity extends AppCompatActivity {

    private RecyclerView eventMonRecyclerview;
    private EventAdapter eventadapterMon;
    private List<Event> lstEventMon;
    private ProgressBar pbevents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        eventMonRecyclerview= findViewById(R.id.rveventmonastir);
        pbevents =   findViewById(R.id.pbevents);
        AdMob.initAds(this);
        // Must run after the views are found, since onPreExecute uses eventMonRecyclerview and
        // pbevents on the main thread before the fetch.
        new Events().execute("https://allevents.in/monastir/all?ref=cityhome-popular");
    }

    /**
     * The Event progress type lets each parsed event reach the main thread one at a time.
     */
    private class Events extends AsyncTask<String, Event,Void> {

        private Elements links = null;
        private Document doc = null;

        @Override
        protected void onPreExecute() {

            pbevents.setVisibility(View.INVISIBLE);
            eventMonRecyclerview.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(EventsActivity.this, RecyclerView.VERTICAL, false);
            eventMonRecyclerview.setLayoutManager(llm);
            // The adapter shares this list instance, so onProgressUpdate must add to this same
            // list for notifyDataSetChanged to show the new rows.
            lstEventMon =  new ArrayList<>();
            eventadapterMon =  new EventAdapter(EventsActivity.this, lstEventMon);
            DividerItemDecoration dividerItemDecorationm= new DividerItemDecoration(eventMonRecyclerview.getContext(),llm.getOrientation());
            eventMonRecyclerview.addItemDecoration(dividerItemDecorationm);
            eventMonRecyclerview.setAdapter(eventadapterMon);
        }

        @Override
        protected Void doInBackground(String... strings) {
            events(strings[0]);
            return null;
        }

        @Override
        protected void onProgressUpdate(Event... values) {
            // Runs on the main thread, so the adapter's list only ever changes there. Each
            // publishProgress passes one event, hence values[0].
            lstEventMon.add(values[0]);
            eventadapterMon.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pbevents.setIndeterminate(true);
            pbevents.setVisibility(View.INVISIBLE);
        }

        private void events(String url){
            // A failed request (IOException) publishes nothing, so the list stays empty.
            try {
                Connection connection = Jsoup.connect(url);
                connection.header("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc = connection.get();
                // Each element with class meta is taken as one event block.
                links = doc.getElementsByClass("meta");
                String titre,lieu,hd,idevent,date;
                for(Element el : links){
                    titre = el.getElementsByTag("a").attr("title");
                    lieu = el.getElementsByClass("up-venue toh").text();
                    hd = el.getElementsByClass("up-time-display").text();
                    // The date and the event id stay empty. The time display text goes in as hd,
                    // and the link's href is passed last.
                    date="";
                    idevent="";
                    publishProgress(new Event(titre,idevent,date,hd,"",lieu,el.getElementsByTag("a").attr("href")));
                }

            } catch (IOException e) {
            }
        }
    }
}
