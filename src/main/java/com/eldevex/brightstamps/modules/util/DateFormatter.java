package com.eldevex.brightstamps.modules.util;

import android.content.Context;

import com.eldevex.brightstamps.huaguan.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class to format the strings.xml date properly, also providing access to all formatting needs.
 */
public class DateFormatter {

    /**
     * Shared by every format created here. It defaults to the device zone at class load and
     * changes only through setTimeZone.
     */
    private static TimeZone timeZone = TimeZone.getDefault();

    public static TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Only formats created afterwards use the new zone. Instances created earlier keep theirs.
     */
    public static void setTimeZone(TimeZone timeZone) {
        DateFormatter.timeZone = timeZone;
    }

    /**
     * Format a given timestamp to date format to display the last transaction
     * at the dashboard
     * 
     * @param context reference to the application context, used to find the
     *            defined format at the strings.xml
     * @param timestamp last transaction timestamp
     * @return formatted timestamp
     */
    public static String formatLastTransaction(Context context, long timestamp) {
        String format = context.getString(R.string.stamps_dateFormat_lastTransaction);
        DateFormat lastTransaction = createDateFormat(format);
        // The timestamp is epoch milliseconds, as Date expects.
        return lastTransaction.format(new Date(timestamp));
    }

    /**
     * Create a {@link DateFormat} with the given format
     * 
     * @param format pattern to be used
     * 
     * @return {@link DateFormat} with the selected format and default locale
     */
    public static DateFormat createDateFormat(String format) {
        // A new instance per call, so no formatter is shared between threads.
        DateFormat result = new SimpleDateFormat(format, Locale.getDefault());
        result.setTimeZone(timeZone);
        return result;
    }
}
