/*
 * Converts one date-time string to a long French form, or returns the input when it does not
 * parse.
 */
package metier;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Date {

    /**
     * Turns a date and time written as "2021-07-20T20:00" (anything after the minutes, such as
     * seconds or an offset, is ignored) into French words: "mardi 20 juillet 2021 20:00". Text in
     * any other form, the empty string included, is returned unchanged.
     */
    public static String formatDateFrench(String date) {
        try {
            // A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
            // Locale.US fixes how the input is read, and Locale.FRENCH sets the day and month
            // words.
            java.util.Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse(date);
            return new SimpleDateFormat("EEEE d MMMM yyyy HH:mm", Locale.FRENCH).format(d);
        } catch (ParseException e) {
            return date;
        }
    }
}
