/*
 * Checks connectivity through the system ConnectivityManager by scanning every network it lists.
 */
package staticclass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    /**
     * True as soon as any network reports CONNECTED; false without a connectivity service or with
     * no network listed.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager conMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null)
            return false;
        // The list covers known networks whether connected or not, so each state is checked.
        // Example: a disconnected Wi-Fi entry followed by a connected mobile entry returns true at
        // the second entry.
        NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
        if (netInfo != null && netInfo.length > 0) {
            for (int i = 0; i < netInfo.length; i++) {
                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        return false;
    }
}
