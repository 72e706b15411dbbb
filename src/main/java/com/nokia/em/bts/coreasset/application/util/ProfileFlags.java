package com.nokia.em.bts.coreasset.application.util;

import java.util.Map;
import java.util.Set;

/**
 * The profile of a connected BTS: its node name, the profile flags it has set and the attributes
 * of its profile.
 */
public class ProfileFlags {

    public static final String DOT1X_PROFILE_PRIMARY = "DOT1X_PROFILE_PRIMARY";
    public static final String DOT1X_PROFILE_SECONDARY = "DOT1X_PROFILE_SECONDARY";
    public static final String DOT1X_PROFILE_TERTIARY = "DOT1X_PROFILE_TERTIARY";
    public static final String DOT1X_PROFILE_QUATERNARY = "DOT1X_PROFILE_QUATERNARY";

    private final String name;
    private final Set<String> flags;
    private final Map<String, String> attributes;

    public ProfileFlags(final String name, final Set<String> flags, final Map<String, String> attributes) {
        this.name = name;
        this.flags = flags;
        this.attributes = attributes;
    }

    /**
     * @return the node name of the BTS.
     */
    public String getName() {
        return name;
    }

    /**
     * @return the attributes of the profile, empty if it has none.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public boolean hasFlag(final String flag) {
        return flags.contains(flag);
    }
}
