/*
 * Shows a channel's player markup inside a WebView. The page URL is passed in through the fragment
 * arguments. A background task downloads the page and keeps the HTML of its elements with class
 * "player". When the task finishes, that HTML is wrapped in a centred, large-font body and loaded
 * into the WebView.
 */
package ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.norrito.R;

import java.util.Locale;

import metier.AdMob;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class RadioFragment extends Fragment {

    private String dataString;

    private WebView wvRadio;
    private String urlchannel;
    private Context ctx;
    private View v;

    public RadioFragment() {

    }

    /**
     * Putting the URL in the arguments bundle lets a fragment recreated through the no-arg
     * constructor still find it in onCreateView.
     */
    public RadioFragment(Context ctx, String urlchannel) {
        this.ctx = ctx;
        this.urlchannel = urlchannel;
        Bundle args = new Bundle();
        args.putString("urlchannel", urlchannel);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wvRadio = v.findViewById(R.id.wvContent);
        new OneRadio().execute(urlchannel);

        AdMob adMob = new AdMob();
        adMob.initNativeAdd(ctx, v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_radio, container, false);
        ctx = getActivity();
        // The arguments bundle must exist, which means the fragment must have been built by the
        // two-argument constructor or given arguments some other way.
        urlchannel = getArguments().getString("urlchannel");
        return v;
    }

    private class OneRadio extends AsyncTask<String, Void, Void> {
        Document doc;

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                wvRadio.getSettings().setDefaultTextEncodingName("utf-8");
                // The two %s placeholders are filled with "large" for the font size and with the
                // fetched player markup for the body.
                dataString = String.format(Locale.FRENCH, "<html><body style='text-align:center; font-size:%s;line-height:2.2 '>%s</body></html>", "large", dataString);
                wvRadio.loadDataWithBaseURL("", dataString, "text/html", "UTF-8", "");
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            // strings[0] is the urlchannel passed to execute in onActivityCreated.
            Connection connection = Jsoup.connect(strings[0]);
            connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            doc = null;
            try {
                doc = connection.get();
                dataString = doc.getElementsByClass("player").html();
            } catch (Exception e) {
            }
            return null;
        }
    }
}
