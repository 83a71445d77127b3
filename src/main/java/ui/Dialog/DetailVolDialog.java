/*
 * Shows the details of one flight in an expanded bottom sheet by scraping a flightstats.com page.
 * The caller sets the static url path before the sheet appears; onActivityCreated binds the views,
 * loads a native ad and starts AsyncVol with that path. AsyncVol shows an indeterminate progress
 * bar, then downloads and parses the page on a background thread into its own string fields. It
 * then copies them into the text views on the main thread. Values are located by generated CSS
 * class names and by position among the matches, so the displayed text depends on the page keeping
 * that markup.
 */
package ui.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norrito.R;

import metier.AdMob;
import metier.Vol;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DetailVolDialog extends BottomSheetDialogFragment {
    private TextView tvNumVol, tvCompagnie, tvRemarque, tvAeroportDepart, tvDepartTime, tvScheduled, tvActual, tvTerminalDep, tvGateDep, tvAeroportArr,
            tvDepartTimeArr, tvScheduledArr, tvActualArr, tvTerminalArr, tvGateArr;
    private ProgressBar pbVol;
    private Context ctx;
    private View v;
    /**
     * Path appended directly to the site host with no separator added, so it has to begin with a
     * slash; it is read when onActivityCreated runs.
     */
    public static String url;

    public DetailVolDialog() {
    }

    /**
     * The stored context is replaced by getActivity() in onCreateView, so this argument only
     * matters until then.
     */
    public DetailVolDialog(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The peek height is set to the full display height in pixels so the sheet opens with all
        // its content visible, then the state is forced to expanded.
        dialog.setOnShowListener(di -> {
            BottomSheetDialog d = (BottomSheetDialog) di;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            //auto expand
            int displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            behavior.setPeekHeight(displayHeight);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return dialog;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvNumVol = v.findViewById(R.id.tvNumVol);
        tvCompagnie = v.findViewById(R.id.tvCompagnie);
        tvRemarque = v.findViewById(R.id.tvRemarque);
        tvAeroportDepart = v.findViewById(R.id.tvAeroportDepart);
        tvDepartTime = v.findViewById(R.id.tvDepartTime);
        tvScheduled = v.findViewById(R.id.tvShedulded);
        tvActual = v.findViewById(R.id.tvActual);
        tvTerminalDep = v.findViewById(R.id.tvTerminalDep);
        tvGateDep = v.findViewById(R.id.tvGateDep);
        tvAeroportArr = v.findViewById(R.id.tvAeroportArr);
        tvDepartTimeArr = v.findViewById(R.id.tvDepartTimeArr);
        tvScheduledArr = v.findViewById(R.id.tvSheduldedArr);
        tvActualArr = v.findViewById(R.id.tvActualArr);
        tvTerminalArr = v.findViewById(R.id.tvTerminalArr);
        tvGateArr = v.findViewById(R.id.tvGateArr);
        pbVol = v.findViewById(R.id.pbVol);
        AdMob ad = new AdMob();
        // Uses ctx, which onCreateView has already set to the host activity before this runs.
        ad.initNativeAdd(ctx, v);
        new AsyncVol().execute(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_detail_vol_dialog,
                container, false);
        ctx = getActivity();
        return v;
    }

    /**
     * Results are kept as fields of the task: getVols writes them on the worker thread and
     * onPostExecute reads them on the main thread. numVol and compagnie start empty and the rest
     * start null. Any field the page does not yield keeps that starting value.
     */
    private class AsyncVol extends AsyncTask<String, Vol, Void> {

        String numVol = "", compagnie = "", remarque, aeroportDepart, departTime, scheduled, actual, terminalDep, gateDep, aeroportArr, departTimeArr, scheduledArr,
                actualArr, terminalArr, gateArr, baggageArr;

        @Override
        protected Void doInBackground(String... params) {
            getVols(params[0]);
            return null;
        }


        @Override
        protected void onPreExecute() {
            pbVol.setVisibility(View.VISIBLE);
            pbVol.setIndeterminate(true);
        }


        @Override
        protected void onPostExecute(Void v) {
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the text views do
            // not shift.
            pbVol.setVisibility(View.INVISIBLE);
            tvNumVol.setText(numVol);
            tvCompagnie.setText(compagnie);
            tvRemarque.setText(remarque);
            tvAeroportDepart.setText(aeroportDepart);
            tvDepartTime.setText(departTime);
            tvScheduled.setText("programmé \n" + scheduled);
            tvActual.setText("Actuel \n" + actual);
            tvTerminalDep.setText(terminalDep);
            tvGateDep.setText(gateDep);
            tvAeroportArr.setText(aeroportArr);
            tvDepartTimeArr.setText(departTimeArr);
            tvScheduledArr.setText("programmé \n" + scheduledArr);
            tvActualArr.setText("Actuel \n" + actualArr);
            tvTerminalArr.setText(terminalArr);
            tvGateArr.setText(gateArr);
        }


        // Scrapes the flight details page; any failure leaves the fields as they are
        private void getVols(String url) {
            try {
                String realURL = "https://www.flightstats.com" + url;
                Connection connection = Jsoup.connect(realURL);
                // Sends a desktop browser User-Agent instead of the Jsoup default one.
                connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                Document document = connection.get();
                Elements elements = document.getElementsByClass("text-helper__TextHelper-sc-8bko4a-0 OvgJa");
                // elements.text() joins the text of every match with spaces, so several matches
                // become one string.
                if (elements.size() > 0)
                    numVol = elements.text();
                elements = document.getElementsByClass("text-helper__TextHelper-sc-8bko4a-0 eOUwOd");
                if (elements.size() > 0)
                    compagnie = elements.text();
                elements = document.getElementsByClass("ticket__StatusContainer-sc-1rrbl5o-17 iqnCUa");
                if (elements.size() > 0)
                    remarque = elements.text();
                elements = document.getElementsByClass("ticket__InfoSection-sc-1rrbl5o-8 fsgFha");
                // The guard checks for at least one match while two are read. With a single match
                // get(1) throws, the catch ends parsing, and every later field keeps its starting
                // value.
                if (elements.size() > 0) {
                    aeroportDepart = elements.get(0).text();
                    aeroportArr = elements.get(1).text();
                }
                elements = document.getElementsByClass("text-helper__TextHelper-sc-8bko4a-0 cPBDDe");
                if (elements.size() > 0) {
                    departTime = elements.get(0).text();
                    departTimeArr = elements.get(1).text();
                }
                elements = document.getElementsByClass("text-helper__TextHelper-sc-8bko4a-0 kbHzdx");
                // Expects four matches in page order: scheduled and actual departure, then
                // scheduled and actual arrival.
                if (elements.size() > 0) {
                    scheduled = elements.get(0).text();
                    actual = elements.get(1).text();
                    scheduledArr = elements.get(2).text();
                    actualArr = elements.get(3).text();
                }

                elements = document.getElementsByClass("ticket__TGBValue-sc-1rrbl5o-16 hUgYLc text-helper__TextHelper-sc-8bko4a-0 kbHzdx");
                // Likewise expects departure terminal and gate, then arrival terminal and gate, in
                // that order.
                if (elements.size() > 0) {
                    terminalDep = elements.get(0).text();
                    gateDep = elements.get(1).text();
                    terminalArr = elements.get(2).text();
                    gateArr = elements.get(3).text();
                }
            } catch (Exception e) {

            }
        }

    }


}
