package com.nokia.em.bts.coreasset.application.util;

import org.apache.log4j.Logger;

/**
 * Prints the messages of a tool run to the console.
 */
public final class Console {

    private Console() {
    }

    public static synchronized void print(final String message) {
        System.out.println(message);
    }

    public static synchronized void printError(final String message) {
        System.err.println(message);
    }

    /**
     * Prints the message with the cause's text; the stack trace goes to the log only.
     */
    public static synchronized void printError(final String message, final Exception ex) {
        System.err.println(ex.getMessage() != null ? message + " (" + ex.getMessage() + ")" : message);
        Logger.getLogger(Console.class).debug(message, ex);
    }
}
