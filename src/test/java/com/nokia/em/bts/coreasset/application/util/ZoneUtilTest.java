package com.nokia.em.bts.coreasset.application.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ZoneUtil: zone offsets and the global snapshot zone. With the hidden texts empty the offset has no sign, no
 * leading zeros, no separator and no daylight marker: only the hour and minute digits of the raw offset remain.
 */
public class ZoneUtilTest {

    private String savedZone;

    @Before
    public void saveZone() {
        savedZone = ZoneUtil.currentTimeZone().getID();
    }

    @After
    public void restoreZone() {
        ZoneUtil.resetZone(TimeZone.getTimeZone(savedZone));
    }

    @Test
    public void offsetOfNegativeAndDaylightZones() {
        // a negative zone: the absolute raw offset (the sign text is empty)
        assertEquals("50", ZoneUtil.formatZoneOffset(TimeZone.getTimeZone("America/New_York")));
        // daylight zone: the raw offset, summer or winter
        assertEquals("20", ZoneUtil.formatZoneOffset(TimeZone.getTimeZone("Europe/Helsinki")));
    }

    @Test
    public void formatParsedInTheSetZone() {
        ZoneUtil.setZone(TimeZone.getTimeZone("Europe/Helsinki"));
        // parsed in GMT (the hidden zone id is empty), shown in the set zone with its summer and winter time
        assertEquals("2024-07-01 15:00:00 20", ZoneUtil.formatParsed("2024-07-01 12:00", "yyyy-MM-dd HH:mm"));
        assertEquals("2024-01-15 14:00:00 20", ZoneUtil.formatParsed("2024-01-15 12:00", "yyyy-MM-dd HH:mm"));
        assertTrue(ZoneUtil.formatParsedWithZone("2024-07-01 12:00", "yyyy-MM-dd HH:mm").startsWith("2024-07-01 15:00:00 "));
        assertEquals("", ZoneUtil.formatParsed("x", "yyyy-MM-dd HH:mm"));
        assertEquals("", ZoneUtil.formatParsedWithZone("", "yyyy-MM-dd HH:mm"));
    }
}
