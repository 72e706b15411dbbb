/*
 * Parses a date string that ends in a signed time-zone offset into a Date, returning null instead
 * of throwing on any bad input. The static initializer builds the format, zone prefix and
 * offset-template constants through decode before parseDate can run. parseDate finds the sign at a
 * position taken from the template length, turns the text from that sign onward into a TimeZone,
 * and parses the whole string strictly in that zone.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/*
 * Common class for converting a date in string form to a java Date object.
 */
public abstract class DateParser {

    private static final String TIMEZONE_FORMAT;
    private static final String TIMEZONE_PREFIX;
    private static final String DATE_FORMAT;
    private static final String OFFSET_TEMPLATE;

    static {
        TIMEZONE_FORMAT = decode("");
        TIMEZONE_PREFIX = decode("");
        DATE_FORMAT = decode("");
        OFFSET_TEMPLATE = decode("");
    }

    /*
     * Reverses the XOR masking of a stored string.
     */
    private static String decode(final String value) {
        // Each character is XORed with one of five masks chosen by its index modulo 5, e.g. index
        // 7 uses mask 98; XOR undoes itself, so applying the same masks again restores the input.
        final char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 35;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


    /*
     * converts the date in string format into java Date format.
     */
    public static Date parseDate(final String strDate) {
        try {

            // The sign is expected two characters before the template's end; e.g. a template of
            // length 8 would put it at index 6.
            int pos = OFFSET_TEMPLATE.length() - 2;

            // A string exactly pos long passes this check but makes charAt throw, which the catch
            // turns into null.
            if (strDate.length() < pos) {
                return null;
            }

            final char sign = strDate.charAt(pos);
            if (sign != '+' && sign != '-') {
                return null;
            }
            // TimeZone.getTimeZone falls back to GMT for an id it does not recognize instead of
            // failing.
            final TimeZone timeZone = TimeZone.getTimeZone(TIMEZONE_PREFIX + strDate.substring(pos));

            final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

            sdf.setTimeZone(timeZone);
            // Non-lenient parsing rejects out-of-range fields such as a 13th month instead of
            // rolling them over.
            sdf.setLenient(false);

            return sdf.parse(strDate);
        } catch (Exception e) {
            // Null input, index errors and ParseException all end here, so callers only ever see
            // null on failure.
            return null;
        }
    }
}
