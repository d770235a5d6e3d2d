/*
 * Formats a timestamp as 24-hour clock time.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormat {

    /**
     * Hours and minutes of the given time in the default time zone, for example "14:05".
     */
    public static String formatTime(long time) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; no instance
        // is shared.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
