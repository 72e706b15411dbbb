package com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters.histogram;

/*
 * Flags read by the histogram stage setter.
 */
public final class HistogramFlags {

    public static boolean enabled;

    private HistogramFlags() {
    }
}
