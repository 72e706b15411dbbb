package com.nokia.em.bts.coreasset.application.util;

import java.util.Date;

/**
 * Formats the times and durations of a tool run, as FormatUtil lays them out.
 */
public final class TimeFormat {

    private TimeFormat() {
    }

    public static String format(final Date date) {
        return FormatUtil.formatDate(date);
    }

    public static String formatDuration(final long millis) {
        return FormatUtil.formatDuration(millis);
    }
}
