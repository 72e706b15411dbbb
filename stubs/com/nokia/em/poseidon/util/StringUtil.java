// Stand-in for the Poseidon string helpers.
package com.nokia.em.poseidon.util;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * @return true for null or a string of no characters.
     */
    public static boolean isEmpty(final String text) {
        return text == null || text.isEmpty();
    }
}
