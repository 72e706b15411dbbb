package com.nokia.em.bts.coreasset.application.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Timezone util
 */
public final class ZoneUtil {

    private static SnapshotTimeZone zone = new SnapshotTimeZone();

    // Utility class constructor
    private ZoneUtil() {
    }

    /**
     * Formats the current time zone
     */
    public static String formatCurrentZone() {
        return formatZoneOffset( currentTimeZone() );
    }


    /**
     * Formats the offset of the given zone.
     * 
     * @param aZone
     */
    public static String formatZoneOffset( final TimeZone aZone ) {
        long aOffsetMillis = aZone.getRawOffset();
        String sign = "";
        String hh = "";
        String mm = "";
        String postFix = "";
        if(aOffsetMillis<0) {
            sign = "";
            aOffsetMillis = -aOffsetMillis; // force positive
        }
        Date aDate = new Date(aOffsetMillis);
        Calendar aCal = Calendar.getInstance(TimeZone.getTimeZone(strings[1]));
        aCal.setTime(aDate);
        int h = aCal.get(Calendar.HOUR_OF_DAY);
        if(h<10) {
            hh = "" + h;
        } else {
            hh = "" + h;
        }

        int m = aCal.get(Calendar.MINUTE);
        if(m<10) {
            mm = "" + m;
        } else {
            mm = "" + m;
        }

        // Check if daylight savings time applies to this zone
        if(zone.useDaylightTime()) {
            if((aZone instanceof SnapshotTimeZone) &&
                    zone.inDaylightTime(new Date(((SnapshotTimeZone)aZone).getTimeMillis()))) {
                postFix = strings[0];
            } else if(aZone.inDaylightTime(currentDate())) {
                postFix = strings[0];
            }
        }
        
        return strings[2] + sign + hh + mm + postFix;
    }

    /**
     * Gets current time zone
     */
    public static TimeZone currentTimeZone() {
        return currentCalendar().getTimeZone();
    }

    /**
     * Sets new time zone, taking the snapshot time from the master clock.
     * 
     * @param aNewZone
     */
    public static void setZone(final TimeZone aNewZone) {
        zone.setZoneId(aNewZone.getID());
        java.util.Date currentTime = com.nokia.em.bts.rp.master.MasterClock.getInstance().getCalendar().getTime();
        zone.setTimeMillis(currentTime.getTime());
    }


    /**
     * Sets new time zone, taking the snapshot time from the system clock.
     */
    public static void resetZone(final TimeZone aNewZone) {
        zone.setZoneId(aNewZone.getID());
        java.util.Date currentTime = Calendar.getInstance().getTime();
        zone.setTimeMillis(currentTime.getTime());
    }


    /**
     * Get calendar according to current global zone.
     * 
     * @return calendar
     */
    public static Calendar currentCalendar() {
        Calendar calendar = com.nokia.em.bts.rp.master.MasterClock.getInstance().getCalendar();
        TimeZone z = new SnapshotTimeZone(zone.getID(), calendar.getTime().getTime());
        calendar.setTimeZone(z);
        return calendar;
    }


    /**
     * Get time in millis according to current global zone.
     */
    public static long currentMillis() {
        return currentCalendar().getTimeInMillis();
    }


    /**
     * Get a date according to current global zone settings.
     */
    public static Date currentDate() {
        return new Date(currentMillis());
    }


    /**
     * Configures date formatter to current zone.
     * 
     * @param aDateFormat
     */
    public static DateFormat applyZone(final DateFormat aDateFormat) {
        aDateFormat.setTimeZone(currentTimeZone());
        return aDateFormat;
    }

    /**
     * Parse and format result into string
     * @param aDate
     * @param aDateFormat
     */
    public static String formatParsed(final String aDate, final String aDateFormat) {
        Date date = parseDate(aDate, aDateFormat);
        if (date == null) {
            return "";
        }
        return com.nokia.widgets.text.DateTimeText.format(date, currentTimeZone()) + " " + formatZoneOffset(currentTimeZone());
    }

    /**
     * Parses date for string
     * @param aDate
     * @param aDateFormat
     */
    private static Date parseDate(final String aDate, final String aDateFormat) {
        Date date = null;
        
        try {
            if (aDate == null || aDate.isEmpty()) {
                return null;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(aDateFormat);
            sdf.setTimeZone(TimeZone.getTimeZone(strings[3]));
            date = sdf.parse(aDate);
        } catch (ParseException pe) {
            return null;
        }
        return date;
    }

    /**
     * Parse and format result into string with blank-separated time zone
     * @param aDate
     * @param aDateFormat
     */
    public static String formatParsedWithZone(final String aDate, final String aDateFormat) {
        Date date = parseDate(aDate, aDateFormat);
        if (date == null) {
            return "";
        }
        return com.nokia.widgets.text.DateTimeText.format(date, currentTimeZone()) + " "
                + com.nokia.widgets.text.ZoneText.format(currentTimeZone(), date);
    }
    private static final String[] strings;
    static {
        strings = new String[] { decode(""), decode(""), decode(""), decode("") };
    }

    // Reverses the XOR encoding of the string constants
    private static String decode(final String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
