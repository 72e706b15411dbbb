// Stand-in for the BTS master clock: here it runs on the system clock.
package com.nokia.em.bts.rp.master;

import java.util.Calendar;

public final class MasterClock {

    private static final MasterClock INSTANCE = new MasterClock();

    private MasterClock() {
    }

    public static MasterClock getInstance() {
        return INSTANCE;
    }

    /**
     * @return a new calendar set to the clock's current time.
     */
    public Calendar getCalendar() {
        return Calendar.getInstance();
    }
}
