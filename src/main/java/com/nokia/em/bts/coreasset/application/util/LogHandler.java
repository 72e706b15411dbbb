package com.nokia.em.bts.coreasset.application.util;

import java.io.PrintStream;

/**
 * Prints the application's log messages to the console. Registered with the
 * Poseidon runtime, it receives the messages of {@link AssetLogger}.
 */
public class LogHandler {

    private final PrintStream out;

    private final boolean debug;

    /**
     * @param out
     *            stream to print to, null for the standard output.
     * @param debug
     *            true if debug messages are printed too.
     */
    public LogHandler(final PrintStream out, final boolean debug) {
        this.out = (out != null) ? out : System.out;
        this.debug = debug;
    }

    public void error(final String message) {
        out.println("ERROR: " + message);
    }

    public void warn(final String message) {
        out.println("WARNING: " + message);
    }

    public void info(final String message) {
        out.println(message);
    }

    /**
     * Prints the message only if the handler was made for debugging.
     */
    public void debug(final String message) {
        if (debug) {
            out.println("DEBUG: " + message);
        }
    }
}
