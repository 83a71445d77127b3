/*
 * Holds static state shared across the app and normalizes team names to short codes. The state is
 * an Account, the selected team and airport values, a PrefManager, a progress value and an
 * AsyncTask reference. The fields are plain public statics, so any class can read or replace them
 * and the last write wins.
 */
package staticclass;

import android.os.AsyncTask;

import metier.Account;
import metier.PrefManager;

public class General {

    public static Account account;
    public static Integer equipeSelected;
    public static Integer aeroportSelected;
    public static final String PASSWORD = "YOUR_PASSWORD";
    public static final String EMAIL = "contact@mail.example";

    public static PrefManager prefManager;
    public static double progress;
    public static AsyncTask<String, Integer, Void> taskDownloadTrain;

    /**
     * Returns a short team code in two passes: a trimmed input already equal to one of the sixteen
     * codes comes back trimmed, otherwise a known full name is mapped to its code. For example "
     * CA " gives "CA" and "Club Africain" gives "CA". " Club Africain" with a leading space
     * matches neither pass and comes back as given. A null argument throws NullPointerException at
     * the first trim.
     */
    public static String formatTeam(String equipe) {
        String eq = equipe;
        // Matching is case-sensitive, so "Usmo" or "cab" fall through to the second switch and,
        // matching no full name there, come back unchanged.
        switch (equipe.trim()) {
            case "CAB":
            case "CSS":
            case "CSHL":
            case "CA":
            case "ST":
            case "CSCH":
            case "ESS":
            case "USMo":
            case "ESM":
            case "USBG":
            case "JSK":
            case "ASS":
            case "UST":
            case "EST":
            case "ASR":
            case "OB":
                return equipe.trim();
        }

        // Full names are matched untrimmed; unknown names are returned unchanged
        switch (equipe) {

            case "Etoile Sportive du Sahel":
            case "Etoile Du Sahel":
            case "Etoile S. Sahel":
                eq = "ESS";
                break;
            case "US Monastirienne":
            case "Union Sportive Monastirienne":
                eq = "USMo";
                break;
            case "Espérance S. de Tunis":
            case "Esperance Tunis":
            case "Espérance Sportive de Tunis":
                eq = "EST";
                break;
            case "ES Métlaoui":
            case "Etoile S. Metlaoui":
                eq = "ESM";
                break;
            case "US BEN Guerdane":
            case "US Ben Guerdene":
                eq = "USBG";
                break;
            case "JS Kairouanaise":
            case "Jeunesse Sportive Kairouanaise":
                eq = "JSK";
                break;
            case "AS Slimane":
            case "AS Soliman":
                eq = "ASS";
                break;
            case "Stade Tunisien":
                eq = "ST";
                break;
            case "US Tataouine":
                eq = "UST";
                break;
            case "Olympique Beja":
            case "Olympique de Béja":
                eq = "OB";
                break;
            case "Club Africain":
                eq = "CA";
                break;
            case "AS Rejiche":
            case "Rejiche":
                eq = "ASR";
                break;
            case "Club A. Bizertin":
            case "Club Athlétique Bizertin":
            case "CA Bizertin":
                eq = "CAB";
                break;
            case "CS Sfaxien":
            case "Club Sportif Sfaxien":
                eq = "CSS";
                break;
            case "Cs Chebba":
                eq = "CSCH";
                break;
            case "CS Hammam-Lif":
                eq = "CSHL";
                break;
        }

        return eq;
    }
}
