/*
 * Reaches TransportActivity through home tile 7, keeping a controller so the screen can be
 * recreated. The flight test serves one departures page and one flight page and picks airport,
 * flight type and time slot. It then checks the two rows, opens the DetailVolDialog tagged vol,
 * and checks that the dialog loads again after recreation. The train test waits out the timetable
 * import, searches a route, updates the local copy and searches another route, then recreates the
 * screen and searches once more. Rows are read through assertRows after a forced layout.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubweb.WebStandIn;
import support.App;
import ui.Dialog.DetailVolDialog;

/** Jobs 24 and 25: Transport tile, the flights of an airport and one flight's details; the train timetable. */
@RunWith(RobolectricTestRunner.class)
public class TransportActivityTest {

    /**
     * One flight row holds company and city cells, then four h2 elements for number, departure
     * time, arrival time and an empty one. The row checks assume this order.
     */
    private static String flight(String href, String company, String city, String number, String dep, String arr) {
        return "<a class=\"table__A-sc-1x7nv9w-2 hnJChl\" href=\"" + href + "\"><div class=\"table__Cell-sc-1x7nv9w-13 bUfMgp\">"
                + company + "</div><div class=\"table__Cell-sc-1x7nv9w-13 hUDiRd\">" + city + "</div><h2>" + number
                + "</h2><h2>" + dep + "</h2><h2>" + arr + "</h2><h2></h2></a>";
    }

    /**
     * Each text gets its own div with the given class, so several cells sharing a class stay in
     * document order, as the paired dates and times of the detail page need.
     */
    private static String cells(String cls, String... texts) {
        StringBuilder html = new StringBuilder();
        for (String text : texts) {
            html.append("<div class=\"").append(cls).append("\">").append(text).append("</div>");
        }
        return html.toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Measuring and laying out in a 1080 by 1920 box creates the child views. getChildAt(i) is
     * then adapter row i only as long as every row fits and the list is not scrolled.
     */
    private static void assertRows(RecyclerView list, int[] ids, String[]... rows) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(rows.length, list.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            for (int k = 0; k < ids.length; k++) {
                assertEquals(rows[i][k], text(list.getChildAt(i), ids[k]));
            }
        }
    }

    @Test
    public void flightsOfAnAirportSlotAndOneFlightsDetails() {
        WebStandIn.clear();
        Calendar c = Calendar.getInstance();
        // The month is Calendar.MONTH plus one because Calendar counts months from 0; for example,
        // March gives month=3. The page is found only if the chosen slot yields hour=12.
        WebStandIn.page("https://www.flightstats.com/v2/flight-tracker/departures/MIR/?year=" + c.get(Calendar.YEAR) + "&month="
                + (c.get(Calendar.MONTH) + 1) + "&date=" + c.get(Calendar.DAY_OF_MONTH) + "&hour=12",
                flight("/v2/flight-tracker/TU/214", "Tunisair", "Paris (ORY)", "TU 214", "12:30", "15:00")
                + flight("/v2/flight-tracker/BJ/801", "Nouvelair", "Lyon (LYS)", "BJ 801", "13:10", "15:05"));
        WebStandIn.page("https://www.flightstats.com/v2/flight-tracker/TU/214",
                cells("text-helper__TextHelper-sc-8bko4a-0 OvgJa", "TU 214") + cells("text-helper__TextHelper-sc-8bko4a-0 eOUwOd", "Tunisair")
                + cells("ticket__StatusContainer-sc-1rrbl5o-17 iqnCUa", "A l'heure")
                + cells("ticket__InfoSection-sc-1rrbl5o-8 fsgFha", "MIR Monastir", "ORY Paris")
                + cells("text-helper__TextHelper-sc-8bko4a-0 cPBDDe", "14-déc", "14-déc")
                + cells("text-helper__TextHelper-sc-8bko4a-0 kbHzdx", "12:30", "12:45", "15:00", "15:10"));
        ActivityController<TransportActivity> controller = transport();
        TransportActivity transport = controller.get();
        App.click(transport.findViewById(R.id.btnSeek));
        assertEquals("Veuillez choisir un aéroport et type de vols", ShadowToast.getTextOfLatestToast());

        ((Spinner) transport.findViewById(R.id.spAirport)).setSelection(2, false);
        ((Spinner) transport.findViewById(R.id.spVol)).setSelection(1, false);
        ((Spinner) transport.findViewById(R.id.spHoraire)).setSelection(3, false);
        App.click(transport.findViewById(R.id.btnSeek));
        RecyclerView list = transport.findViewById(R.id.rvVol);
        // Rows arrive after the download, so the count is awaited before assertRows lays them out.
        App.waitFor(() -> list.getAdapter().getItemCount() == 2);
        int[] ids = {R.id.tvNumVol, R.id.tvNomCompagnie, R.id.tvDep, R.id.tvArr, R.id.tvHeureDep, R.id.tvHeureArr};
        // The departure text is the airport's full name, fixed by the selection rather than read
        // from the page. The arrival is the page's city cell with a label.
        assertRows(list, ids,
                new String[] {"TU 214", "Tunisair", "Départ : Monastir Habib Bourguiba", "Arrivée : Paris (ORY)", "12:30", "15:00"},
                new String[] {"BJ 801", "Nouvelair", "Départ : Monastir Habib Bourguiba", "Arrivée : Lyon (LYS)", "13:10", "15:05"});

        App.click(list.getChildAt(0).findViewById(R.id.btndetail));
        DetailVolDialog detail = (DetailVolDialog) transport.getSupportFragmentManager().findFragmentByTag("vol");
        // tvRemarque switching to the status cell's text marks the flight page as read.
        App.waitFor(() -> text(detail.getView(), R.id.tvRemarque).equals("A l'heure"));
        // Dates and times pair up in order. The first date goes with times one and two as
        // scheduled and actual departure, and times three and four are scheduled and actual
        // arrival, each prefixed by a label and a newline.
        String[] shown = {"TU 214", "Tunisair", "MIR Monastir", "14-déc", "programmé \n12:30", "Actuel \n12:45", "ORY Paris", "programmé \n15:00", "Actuel \n15:10"};
        int[] detailIds = {R.id.tvNumVol, R.id.tvCompagnie, R.id.tvAeroportDepart, R.id.tvDepartTime, R.id.tvShedulded, R.id.tvActual,
                R.id.tvAeroportArr, R.id.tvSheduldedArr, R.id.tvActualArr};
        for (int k = 0; k < detailIds.length; k++) {
            assertEquals(shown[k], text(detail.getView(), detailIds[k]));
        }

        controller.recreate(); // the system makes the details sheet again
        // The dialog is found by the same tag on the recreated activity. Its status has to be
        // loaded again there, hence the repeated wait.
        DetailVolDialog again = (DetailVolDialog) controller.get().getSupportFragmentManager().findFragmentByTag("vol");
        App.waitFor(() -> text(again.getView(), R.id.tvRemarque).equals("A l'heure"));
    }

    @Test
    public void trainTimetableImportedThenSearchedAndUpdated() {
        ActivityController<TransportActivity> controller = transport();
        TransportActivity transport = controller.get();
        App.click(transport.findViewById(R.id.rbTrain));
        // Choosing the train mode starts the import under this progress dialog, and its dismissal
        // marks the end of the import.
        ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Insertion des horaires de train Veuillez patientez SVP...", shadowOf(first).getMessage());
        App.waitFor(() -> shadowOf(first).hasBeenDismissed());

        Spinner depart = transport.findViewById(R.id.spDepart);
        Spinner arrivee = transport.findViewById(R.id.spArrivee);
        // Arrival index 9 with the default departure gives four trains, each with a departure
        // time, an arrival time and a remark.
        arrivee.setSelection(9, false);
        App.click(transport.findViewById(R.id.btnSearch));
        RecyclerView list = transport.findViewById(R.id.rvTrain);
        int[] ids = {R.id.tvHeureDepart, R.id.tvHeureArrivee, R.id.tvRemarque};
        assertRows(list, ids, new String[] {"05:30", "06:01", "DF"}, new String[] {"06:40", "07:11", "D"},
                new String[] {"08:15", "08:46", "Rien"}, new String[] {"10:05", "10:36", "D"});

        App.click(transport.findViewById(R.id.btnUpdateLocal));
        ProgressDialog update = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Updating opens a new dialog rather than reusing the first one, and the test requires
        // this before waiting on it.
        assertNotSame(first, update);
        App.waitFor(() -> shadowOf(update).hasBeenDismissed());
        // Departure index 31 with arrival still at 9 gives a second set of four rows.
        depart.setSelection(31, false);
        App.click(transport.findViewById(R.id.btnSearch));
        assertRows(list, ids, new String[] {"05:00", "06:17", "DF"}, new String[] {"06:10", "07:27", "Rien"},
                new String[] {"07:20", "08:37", "D"}, new String[] {"09:45", "11:02", "D"});

        controller.recreate(); // the system makes the timetable fragment again
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the timetable is searched again without a new import, and the first
        // route still yields four rows.
        TransportActivity again = controller.get();
        ((Spinner) again.findViewById(R.id.spArrivee)).setSelection(9, false);
        App.click(again.findViewById(R.id.btnSearch));
        assertEquals(4, ((RecyclerView) again.findViewById(R.id.rvTrain)).getAdapter().getItemCount());
    }

    /** Home's Transport tile, keeping the controller so the test can recreate the screen. */
    private static ActivityController<TransportActivity> transport() {
        HomeScreenActivity home = App.home();
        ActivityController<TransportActivity> transport = Robolectric.buildActivity(TransportActivity.class,
                App.tap(home, home.findViewById(R.id.rvMenu), 7)).setup();
        // Idling lets the work the new screen posted during setup run before the test reads its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return transport;
    }
}
