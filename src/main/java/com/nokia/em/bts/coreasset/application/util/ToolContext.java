package com.nokia.em.bts.coreasset.application.util;

import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.bts.rp.master.connection.BtsConnection;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * What a tool works on: the connection to one BTS with the target it was opened for, the BTS
 * configuration once read, and the tool's properties.
 */
public class ToolContext {

    private final String btsAddress;
    private final String btsId;
    private final String userId;
    private final String password;
    private final Map<String, ?> properties;
    private int port;
    private BtsConnection connection;
    private BtsConfig config;
    private ProfileFlags target;
    private boolean connectionFailed = false;
    private boolean connectionRejected = false;

    /**
     * Creates a context that is not connected.
     */
    public ToolContext() {
        this(null, null, null, null, null);
    }

    public ToolContext(final String btsAddress, final String btsId, final String userId, final String password,
            final Map<String, ?> properties) {
        this.btsAddress = btsAddress;
        this.btsId = btsId;
        this.userId = userId;
        this.password = password;
        this.properties = properties != null ? properties : Collections.<String, Object>emptyMap();
    }

    /**
     * Connects to the BTS; a failed or rejected connection leaves the context not connected.
     */
    public boolean open(final int port) {
        this.port = port;
        try {
            connection = BtsConnection.open(btsAddress, port, userId, password);
        } catch (BtsConnection.RejectedException e) {
            connectionRejected = true;
        } catch (IOException e) {
            connectionFailed = true;
        }
        return isConnected();
    }

    public boolean isConnected() {
        return connection != null;
    }

    public BtsConnection getConnection() {
        return connection;
    }

    public BtsConfig getConfig() {
        return config;
    }

    public void setBtsConfig(final BtsConfig config) {
        this.config = config;
    }

    /**
     * @return the tool's properties the context was made with.
     */
    public Map<String, ?> getProperties() {
        return properties;
    }

    /**
     * @return the profile of the connected BTS, read from it once.
     */
    public synchronized ProfileFlags getTarget() {
        if (target == null) {
            target = new ProfileFlags(connection.getNodeId(), connection.getProfileFlags(),
                    connection.getProfileProperties());
        }
        return target;
    }

    /**
     * @return the address and port connected to.
     */
    public String getConnectionInfo() {
        return btsAddress + ":" + port;
    }

    public String getBtsAddress() {
        return btsAddress;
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

    public boolean isConnectionFailed() {
        return connectionFailed;
    }

    public boolean isConnectionRejected() {
        return connectionRejected;
    }
}
