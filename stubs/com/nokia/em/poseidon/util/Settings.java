// Stand-in for the Poseidon application settings: one shared set of properties.
package com.nokia.em.poseidon.util;

import java.util.Properties;

/**
 * The application-wide settings, loaded from property streams.
 */
public final class Settings extends Properties {

    private static final long serialVersionUID = 1L;

    private static final Settings INSTANCE = new Settings();

    private Settings() {
    }

    public static Settings getInstance() {
        return INSTANCE;
    }
}
