/*
 * Declares ten callbacks: the update's start and abort, the file transfer's start, completion,
 * abort, failure and warning, and the activation's outcome, completion and timeout.
 */
package com.nokia.em.bts.coreasset.application.tools;

/**
 * Receives the progress of a software update run by SWUpdateSingle.
 */
public interface SWUpdateListener {

    void updateStarted(String btsName);

    /**
     * This is the only callback without a BTS name, so the call alone does not say which target
     * was aborted.
     */
    void updateAborted();

    void transferStarted(String btsName);

    void transferCompleted(String btsName);

    void transferAborted(String btsName);

    void transferFailed(String btsName, String reason);

    void transferWarning(String btsName, String reason);

    void activationFinished(String btsName, boolean activated);

    void activationCompleted(String btsName);

    void activationTimedOut(String btsName);
}
