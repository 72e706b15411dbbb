// Stand-in for the widgets' date-time text formatter.
package com.nokia.widgets.text;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateTimeText {

    private DateTimeText() {
    }

    /**
     * @return the date and time in the given zone, e.g. 2024-03-01 13:05:00.
     */
    public static String format(final Date date, final TimeZone zone) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(zone);
        return format.format(date);
    }
}
