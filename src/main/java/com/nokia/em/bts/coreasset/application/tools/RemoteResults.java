package com.nokia.em.bts.coreasset.application.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a remote-control run: the client sessions it served.
 */
public class RemoteResults extends OperationResult {

    private final List<String> sessions = new ArrayList<String>();

    /**
     * Notes a finished client session.
     * 
     * @param remoteHost
     *            address of the client.
     * @param duration
     *            how long the session lasted.
     */
    public synchronized void addSession(String remoteHost, String duration) {
        sessions.add(remoteHost + " " + duration);
    }

    /**
     * @return the sessions, each as the client address and its duration.
     */
    public synchronized List<String> getSessions() {
        return new ArrayList<String>(sessions);
    }
}
