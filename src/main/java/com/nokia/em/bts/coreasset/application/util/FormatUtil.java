/*
 * Builds fixed-width text tables and formats dates, calendars, durations and alarm numbers. format
 * and formatTable first compute column widths through columnWidths, cellWidths and maxWidths, then
 * pad each row with formatRow and spaces and join the rows with lineSeparator. Separators, the
 * date pattern and the line-separator property key come from the strings array, which the static
 * block fills through decode. dateFormat is one shared instance, so formatDate is synchronized.
 */
package com.nokia.em.bts.coreasset.application.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FormatUtil {
    
    public static String format( String[][] rows, String headers[] ) {
        return formatTable( rows, headers, true );
    }


    /**
     * Widths come from the headers and all rows even when includeHeader is false. Each row must
     * have no more cells than headers, because widths only cover header columns. The line
     * separator goes between rows, not after the last one.
     */
    public static String formatTable( String[][] rows, String headers[], boolean includeHeader  ) {
        int maxLengths[] = columnWidths(rows, headers);
        
        StringBuilder builder = new StringBuilder();
        
        if(includeHeader) {
            builder.append( formatRow( headers, maxLengths ) ).append( lineSeparator );
            builder.append( dashLine( maxLengths ) ).append( lineSeparator );
        }
        for( int i = 0; i < rows.length; i++ ) {
            builder.append( formatRow( rows[i], maxLengths ) );
            if( i < rows.length - 1 ) {
                builder.append( lineSeparator );
            }
        }
        return builder.toString();
    }


    /**
     * Builds one run of dashes per column, as long as that column's width, with strings[2] between
     * columns but not after the last.
     */
    private static String dashLine( int maxLengths[] ) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < maxLengths.length; i++ ) {
            char chars[] = new char[maxLengths[i]];
            Arrays.fill( chars, '-' );
            builder.append(chars);
            if( i < maxLengths.length - 1 ) {
                builder.append( strings[2] );
            }
        }
        return builder.toString();
    }

    public static String formatCalendar( final Calendar aCalendar ) {
        String text = "";
        if( aCalendar != null ) {
            // A new formatter per call shares no state between callers, and taking the calendar's
            // own zone shows the time in that zone rather than the JVM default.
            SimpleDateFormat form = new SimpleDateFormat( strings[1] );

            TimeZone tz = aCalendar.getTimeZone();

            form.setTimeZone( tz );

            text = form.format( aCalendar.getTime() );
        }
        return text;
    }


    /**
     * Synchronized because dateFormat is a single shared SimpleDateFormat, which is not safe for
     * concurrent use; a null date skips formatting.
     */
    public static synchronized String formatDate( Date aDate ) {
        return aDate == null ? "" : dateFormat.format( aDate );
    }


    /**
     * Pads each cell with spaces to its column width and appends strings[0] after every cell, then
     * deletes the last two characters. A null cell counts as width 0. For widths {5, 3} and row
     * {"ab", null}, it appends "ab" plus 3 spaces, the separator, 3 spaces and the separator, then
     * removes two characters.
     */
    protected static String formatRow( String[] theRow, int maxLengths[] ) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < theRow.length; i++ ) {
            if( theRow[i] != null ) {
                builder.append( theRow[i] );
                builder.append( spaces( maxLengths[i] - theRow[i].length() ) );
            } else {
                builder.append( spaces( maxLengths[i] ) );
            }
            builder.append( strings[0] );
        }
        builder.delete( builder.length() - 2, builder.length() );
        return builder.toString();
    }


    protected static String spaces( int number ) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < number; i++ ) {
            builder.append( " " );
        }
        return builder.toString();
    }


    /**
     * Starts from the header widths and widens each column to its longest cell in any row. For
     * headers {"Id", "Name"} and rows {"1", "Alice"} and {"42", null}, the result is {2, 5}.
     */
    protected static int[] columnWidths( String[][] rows, String headers[] ) {
        int[] widths = cellWidths( headers );
        for( int i = 0; i < rows.length; i++ ) {
            widths = maxWidths( widths, cellWidths( rows[i] ) );
        }
        return widths;
    }


    /**
     * Updates widths in place and returns it. Entries of widths2 beyond the length of widths are
     * ignored, so the first array fixes the column count.
     */
    private static int[] maxWidths( int[] widths, int[] widths2 ) {
        for( int i = 0; i < widths.length; i++ ) {
            if( widths2.length > i ) {
                widths[i] = Math.max( widths[i], widths2[i] );
            }
        }
        return widths;
    }


    protected static int[] cellWidths( String[] cells ) {
        int[] widths = new int[cells.length];

        for( int i = 0; i < cells.length; i++ ) {
            if( cells[i] != null ) {
                widths[i] = cells[i].length();
            } else {
                widths[i] = 0;
            }
        }
        return widths;
    }



    /**
     * Formats a duration as hours, minutes and seconds.
     * 
     * @param aDelta duration in milliseconds
     */

    public static String formatDuration( long aDelta ) {
        // Integer division drops leftover milliseconds. For example, 3,723,500 ms gives 3723 s,
        // which is 1 hour, 2 minutes and 3 seconds. Hours are not wrapped at 24.
        long totalSeconds = aDelta / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return twoDigits( hours ) + "" + twoDigits( minutes )
                + "" + twoDigits( seconds );
    }


    private static String twoDigits( long aValue ) {
        return (aValue < 10 ? "" : "") + String.valueOf( aValue );
    }



    /**
     * Single vs. Plural text.
     *
     * @param aPrefix
     * @param aCount
     * @return ret String Formatted message
     */
    public static String withPlural( final String aPrefix, final long aCount ) {
        // Chooses the first literal for any count other than one, including zero and negatives.
        String ret = aPrefix + (aCount != 1 ? "" : "");
        return ret;
    }

    /**
     * Reads the alarm number's hexadecimal digits as if they were decimal: 4660 is "1234" in hex,
     * so the method returns "1234". If the hex text holds any of the digits a to f, parsing fails
     * and the original number is returned unchanged.
     */
    public static String decimalFromHex(com.nokia.em.bts.rp.master.alarm.Alarm aAlarm){
        long ret = aAlarm.getNumber();
        try {
            String hex = Long.toHexString(ret);
            ret = Long.parseLong(hex);
        } catch(NumberFormatException e) {
            //nothing to do
        }
        return String.valueOf(ret);
    }
    
    
    private static final String lineSeparator;
    private static final String label;
    private static final DateFormat dateFormat;
    private static final String[] strings;
    static {
        label = decode( "" );
        strings = new String[] { decode( "" ), decode( "" ), decode( "" ), decode( "" ) };
        lineSeparator = System.getProperties().getProperty( decode( "" ), "" );
        dateFormat = new SimpleDateFormat( strings[3] );
    }

    // Reverses the XOR encoding of the string constants
    private static String decode( String text ) {
        // Each character is XORed with a key that repeats every five positions, so applying decode
        // twice restores the input. Interning lets equal results share one instance.
        char[] chars = text.toCharArray();
        int i = 0;
        while( i < chars.length ) {
            int key;
            switch( i % 5 ) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String( chars ).intern();
    }
}
