// Stand-in for a BTS alarm: its number.
package com.nokia.em.bts.rp.master.alarm;

public class Alarm {

    private final long number;

    public Alarm(final long number) {
        this.number = number;
    }

    public long getNumber() {
        return number;
    }
}
