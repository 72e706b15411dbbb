package com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters.hardware;

/*
 * Flags read by the bit rate limit setter.
 */
public final class HardwareFlags {

    public static boolean enabled;

    private HardwareFlags() {
    }
}
