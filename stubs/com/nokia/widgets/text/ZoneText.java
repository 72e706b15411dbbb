// Stand-in for the widgets' time zone text formatter.
package com.nokia.widgets.text;

import java.util.Date;
import java.util.TimeZone;

public final class ZoneText {

    private ZoneText() {
    }

    /**
     * @return the zone's short name at the given date, daylight saving time taken into account (e.g. CEST).
     */
    public static String format(final TimeZone zone, final Date date) {
        return zone.getDisplayName(zone.inDaylightTime(date), TimeZone.SHORT);
    }
}
