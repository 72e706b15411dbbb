package com.nokia.em.bts.coreasset.application.util;

/**
 * One target of a tool run: the BTS with the user and password to connect with, and the state of
 * its run (how often it was tried, whether a tool is running on it now).
 */
public class BtsInformation {

    private final String btsId;
    private final String userId;
    private final String password;
    private volatile int retryCount = 0;
    private volatile boolean running = false;

    public BtsInformation(final String btsId, final String userId, final String password) {
        this.btsId = btsId;
        this.userId = userId;
        this.password = password;
    }

    public String getBtsId() {
        return btsId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(final boolean running) {
        this.running = running;
    }
}
