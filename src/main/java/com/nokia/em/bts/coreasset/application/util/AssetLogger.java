package com.nokia.em.bts.coreasset.application.util;

import com.nokia.em.poseidon.PoseidonRuntime;

import org.apache.log4j.Logger;

/**
 * This class is used to log messages.
 */
public final class AssetLogger {

    /**
     * When non-zero, messages logged with an exception are also logged a
     * second time without it.
     */
    public static int verboseErrors = 0;


    /**
     * Not instantiable.
     */
    private AssetLogger() {
    }

    /**
     * Logs an error message through the registered log handler, if any, and
     * through log4j.
     * 
     * @param message
     *            message to be logged.
     */
    public static synchronized void logError(final String message) {
        AssetLogger.logError(message, null);
    }

    /**
     * Logs an error message through the registered log handler, if any, and
     * through log4j together with the exception.
     * 
     * @param message
     *            message to be logged.
     * @param e
     *            exception to be logged, may be null.
     */
    public static synchronized void logError(final String message, final Exception e) {
        // Obtaining the log handler
        final LogHandler logHandler = ((LogHandler) PoseidonRuntime.getInstance().getService(LogHandler.class));

        // Forward to the registered log handler
        if (logHandler != null) {
            logHandler.error(message);
        }

        if (e != null) {
            Logger.getLogger(AssetLogger.class).error(message, e);
            if(verboseErrors == 0) return;
        }
        Logger.getLogger(AssetLogger.class).error(message);

    }

    /**
     * Logs a debug message through the registered log handler, if any, and
     * through log4j.
     * 
     * @param message
     *            message to be logged.
     */
    public static synchronized void logDebug(final String message) {
        AssetLogger.logDebug(message, null);
    }

    /**
     * Logs a debug message through the registered log handler, if any, and
     * through log4j together with the exception.
     * 
     * @param message
     *            message to be logged.
     * @param e
     *            exception to be logged, may be null.
     */
    public static synchronized void logDebug(final String message, final Exception e) {
        // Obtaining the log handler
        final LogHandler logHandler = ((LogHandler) PoseidonRuntime.getInstance().getService(LogHandler.class));

        // Forward to the registered log handler
        if (logHandler != null) {
            logHandler.debug(message);
        }

        if (e != null) {
            Logger.getLogger(AssetLogger.class).debug(message, e);
            if(verboseErrors == 0) return;
        }
        Logger.getLogger(AssetLogger.class).debug(message);

    }

    /**
     * Logs a warning through the registered log handler, if any, and through
     * log4j.
     * 
     * @param message
     *            message to be logged.
     */
    public static synchronized void logWarn(final String message) {
        AssetLogger.logWarn(message, null);
    }

    /**
     * Logs a warning through the registered log handler, if any, and through
     * log4j together with the exception.
     * 
     * @param message
     *            message to be logged.
     * @param e
     *            exception to be logged, may be null.
     */
    public static synchronized void logWarn(final String message, final Exception e) {
        // Obtaining the log handler
        final LogHandler logHandler = ((LogHandler) PoseidonRuntime.getInstance().getService(LogHandler.class));

        // Forward to the registered log handler
        if (logHandler != null) {
            logHandler.warn(message);
        }

        if (e != null) {
            Logger.getLogger(AssetLogger.class).warn(message, e);
            if(verboseErrors == 0) return;
        }
        Logger.getLogger(AssetLogger.class).warn(message);

    }

    /**
     * Logs an informational message through the registered log handler, if
     * any, and through log4j at debug level.
     * 
     * @param message
     *            message to be logged.
     */
    public static synchronized void logInfo(final String message) {
        AssetLogger.logInfo(message, null);
    }

    /**
     * Logs an informational message through the registered log handler, if
     * any, and through log4j at debug level together with the exception.
     * 
     * @param message
     *            message to be logged.
     * @param e
     *            exception to be logged, may be null.
     */
    public static synchronized void logInfo(final String message, final Exception e) {
        // Obtaining the log handler
        final LogHandler logHandler = ((LogHandler) PoseidonRuntime.getInstance().getService(LogHandler.class));

        // Forward to the registered log handler
        if (logHandler != null) {
            logHandler.info(message);
        }

        if (e != null) {
            Logger.getLogger(AssetLogger.class).debug(message, e);
            if(verboseErrors == 0) return;
        }
        Logger.getLogger(AssetLogger.class).debug(message);

    }
}
