package com.nokia.em.bts.coreasset.application.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the times and durations of a tool run.
 */
public final class TimeFormat {

    private TimeFormat() {
    }

    public static String format(final Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * @return the duration as hours:minutes:seconds.
     */
    public static String formatDuration(final long millis) {
        final long seconds = millis / 1000;
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
