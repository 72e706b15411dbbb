package com.nokia.em.bts.coreasset.application.util;

/**
 * Checks and cleans texts read from the BTS before they are used in files.
 */
public final class StringSanitizer {

    /**
     * Not instantiable.
     */
    private StringSanitizer() {
    }

    /**
     * @return true when the value is present and holds no control characters.
     */
    public static boolean isSafe(final String value) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (Character.isISOControl(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the value with every character that does not belong in a file
     *         name replaced by an underscore; empty for null.
     */
    public static String sanitize(final String value) {
        if (value == null) {
            return "";
        }
        return value.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
