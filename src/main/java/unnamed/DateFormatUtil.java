/*
 * Formats a millisecond time with the given pattern in the default locale, making a new formatter
 * each call so none is shared between threads.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times as dates.
 */
public class DateFormatUtil {

    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
