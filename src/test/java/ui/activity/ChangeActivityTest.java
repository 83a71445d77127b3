/*
 * Tests the currency screen reached from Home tile 4, where each bank's rates for the chosen
 * currency are read from a per-currency page and listed one row per bank. The first test picks a
 * currency through the spinner. The second fires two picks back to back and checks that only the
 * later currency's banks end up in the list.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubweb.WebStandIn;
import support.App;

/** Job 22: Devise tile, a currency picked in the spinner, each bank's buy and sell rates from that currency's page. */
@RunWith(RobolectricTestRunner.class)
public class ChangeActivityTest {

    /**
     * Builds one table row in the markup the screen parses: the bank name sits in a link's title
     * attribute, followed by cells for the code, the buy rate and the sell rate.
     */
    private static String bank(String name, String code, String buy, String sell) {
        return "<tr><td class=\"text-center align-middle\"><a title=\"" + name + "\"></a></td>"
                + "<td class=\"text-center align-middle\">" + code + "</td>"
                + "<td class=\"text-right align-middle font-weight-bold\">" + buy + "</td>"
                + "<td class=\"text-right align-middle font-weight-bold\">" + sell + "</td></tr>";
    }

    @Test
    public void pickedCurrencyListsEachBanksRates() {
        WebStandIn.clear();
        WebStandIn.page("https://www.dinartunisien.com/fr/devise/usd", "<table id=\"banks-rates-tables\">"
                + bank("BIAT", "USD", "3.105", "3.162") + bank("STB", "USD", "3.098", "3.171") + "</table>");
        ChangeActivity change = App.tile(4, ChangeActivity.class);
        Spinner spinner = change.findViewById(R.id.spDevise);
        // The spinner holds 19 currencies. Index 17 is the one labelled as the dollar, whose page
        // is the only one given in this test.
        assertEquals(19, spinner.getAdapter().getCount());
        // Passing false skips the selection animation.
        spinner.setSelection(17, false);
        RecyclerView list = change.findViewById(R.id.rvChange);
        App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Dollar Américain", ((TextView) spinner.getSelectedView().findViewById(R.id.tvdevise)).getText());
        // The list needs a size before its rows exist as children for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String[][] rows = {{"BIAT", "USD", "3.105", "3.162"}, {"STB", "USD", "3.098", "3.171"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            // The order follows the helper's cells: name, the code shown in the status view, buy,
            // sell.
            int[] ids = {R.id.tvNomBanque, R.id.tvStatut, R.id.tvAchat, R.id.tvVente};
            for (int k = 0; k < ids.length; k++) {
                assertEquals(rows[i][k], ((TextView) row.findViewById(ids[k])).getText().toString());
            }
        }
    }

    @Test
    public void currencyPickedWhileAnotherLoadsListsOnlyItsOwnBanks() {
        WebStandIn.clear();
        WebStandIn.page("https://www.dinartunisien.com/fr/devise/eur", "<table id=\"banks-rates-tables\">"
                + bank("ATB", "EUR", "3.301", "3.402") + "</table>");
        WebStandIn.page("https://www.dinartunisien.com/fr/devise/usd", "<table id=\"banks-rates-tables\">"
                + bank("BIAT", "USD", "3.105", "3.162") + bank("STB", "USD", "3.098", "3.171") + "</table>");
        ChangeActivity change = App.tile(4, ChangeActivity.class);
        RecyclerView list = change.findViewById(R.id.rvChange);
        // Waits until the screen has given the list an adapter, so the item counts read later have
        // one to ask.
        App.waitFor(() -> list.getAdapter() != null);
        Spinner spinner = change.findViewById(R.id.spDevise);
        // the euro, then the dollar before the euro's rates are in
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 6, 6);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 17, 17);
        // Passes only once the first row is the dollar page's first bank; the count of 2 then
        // shows the euro page's single row was not mixed in.
        App.waitFor(() -> list.getAdapter().getItemCount() > 0 && bankAt(list, 0).equals("BIAT"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("STB", bankAt(list, 1));
    }

    /**
     * Lays the list out on every call, because rows only become children after layout.
     */
    private static String bankAt(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvNomBanque)).getText().toString();
    }
}
