package com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters.diagnostic;

/*
 * Flags read by the measurement setter.
 */
public final class DiagnosticFlags {

    public static boolean enabled;

    private DiagnosticFlags() {
    }
}
