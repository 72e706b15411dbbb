/*
 * Each of the ten callbacks returns at once and touches no state, so one instance can be shared by
 * several updates or threads without effect.
 */
package com.nokia.em.bts.coreasset.application.tools;

/**
 * SWUpdateListener that ignores every event; extend it to receive only some.
 */
public class SWUpdateAdapter implements SWUpdateListener {

    public void updateStarted(String btsName) {
    }

    public void updateAborted() {
    }

    public void transferStarted(String btsName) {
    }

    public void transferCompleted(String btsName) {
    }

    public void transferAborted(String btsName) {
    }

    /**
     * The reason is dropped, so a subclass that must show why a transfer failed has to override
     * this method and transferWarning.
     */
    public void transferFailed(String btsName, String reason) {
    }

    public void transferWarning(String btsName, String reason) {
    }

    /**
     * The activated flag is ignored too, so override this method to tell an activation that took
     * effect from one that did not.
     */
    public void activationFinished(String btsName, boolean activated) {
    }

    public void activationCompleted(String btsName) {
    }

    public void activationTimedOut(String btsName) {
    }
}
