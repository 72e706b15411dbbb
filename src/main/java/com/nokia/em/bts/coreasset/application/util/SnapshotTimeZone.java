/*
 * Wraps a TimeZone together with a moment in milliseconds, so that whether daylight time applied
 * can be judged at that stored moment instead of at the time of the call. The TimeZone methods
 * delegate to the wrapped zone. The zone and the moment can be replaced independently through
 * setZoneId and setTimeMillis. Equality compares the wrapped zones and the daylight state at each
 * side's snapshot moment.
 */
package com.nokia.em.bts.coreasset.application.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * Snapshot timezone helper. Snapshot is the stored time zone ID and date-time value (as 'long') at the
 * moment when time zone used.
 */
class SnapshotTimeZone extends TimeZone {

    private TimeZone zone;
    private long timeMillis = 0;

    /**
     * Captures the JVM default zone and the current system time.
     */
    SnapshotTimeZone() {
        this.zone = TimeZone.getDefault();
        Date date = new Date();
        this.timeMillis = date.getTime();
    }

    /**
     * TimeZone.getTimeZone falls back to GMT for an unknown ID, so a bad ID throws no exception
     * here.
     */
    SnapshotTimeZone(final String aZoneId, final long aTimeMillis) {
        this.zone = TimeZone.getTimeZone(aZoneId);
        this.timeMillis = aTimeMillis;
    }

    /**
     * Only the zone changes and the stored moment stays, so callers must set the time separately
     * when it should move too.
     */
    void setZoneId(final String aZoneId) {
        this.zone = TimeZone.getTimeZone(aZoneId);
    }

    TimeZone getZone() {
        return zone;
    }

    long getTimeMillis() {
        return timeMillis;
    }

    void setTimeMillis(final long aTimeMillis) {
        this.timeMillis = aTimeMillis;
    }

    /**
     * @return true, if daylight time applies at snapshot moment, false if not.
     */
    boolean isDaylightAtSnapshot() {
        // Goes through this instance's inDaylightTime, which delegates to the wrapped zone.
        Date date = new Date(timeMillis);
        return this.inDaylightTime(date);
    }

    // The TimeZone methods delegate to the wrapped zone.

    @Override
    public final boolean useDaylightTime() {
        return zone.useDaylightTime();
    }

    @Override
    public final boolean inDaylightTime(final Date aDate) {
        return zone.inDaylightTime(aDate);
    }

    @Override
    public final int getOffset(final int aEra, final int aYear, final int aMonth, final int aDay, final int aDayOfWeek,
            final int aMilliseconds) {
        return zone.getOffset(aEra, aYear, aMonth, aDay, aDayOfWeek, aMilliseconds);
    }

    @Override
    public final void setRawOffset(final int aOffsetMillis) {
        zone.setRawOffset(aOffsetMillis);
    }

    @Override
    public final int getRawOffset() {
        return zone.getRawOffset();
    }

    @Override
    public final void setID(final String aId) {
        zone.setID(aId);
    }

    @Override
    public final String getID() {
        return zone.getID();
    }

    @Override
    public String toString() {
        // Joins the strings constants with the zone ID, raw offset, daylight flag and stored
        // milliseconds, in that order.
        return new StringBuffer().append(strings[1]).append(zone.getID()).append(strings[2]).append(zone.getRawOffset())
                .append(strings[0]).append(zone.useDaylightTime()).append(strings[3]).append(timeMillis).toString();
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals, since any two equal instances
        // return the same value.
        return 2;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof SnapshotTimeZone)) {
            return false;
        }

        SnapshotTimeZone o = (SnapshotTimeZone) obj;

        // The stored milliseconds need not match. Two snapshots at different moments are equal
        // when their zones are equal and both moments fall on the same side of daylight time, such
        // as two winter moments in one zone.
        return zone.equals(o.getZone()) && o.isDaylightAtSnapshot() == isDaylightAtSnapshot();
    }
    private static final String[] strings;
    static {
        strings = new String[] { decode(""), decode(""), decode(""), decode("") };
    }

    // Reverses the XOR encoding of the string constants
    private static String decode(final String text) {
        // Uses the same position-cycled XOR as decode above, with this class's own five keys; the
        // result is interned.
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
