/*
 * Provides four string constants computed once, when the class initializes, by undoing a
 * position-dependent XOR mask on each stored value; one decoded value is also exposed as a list of
 * its characters.
 */
package com.nokia.em.bts.coreasset.application.util;

import java.util.Arrays;
import java.util.List;

public class StringConstants {

    public static final String firstString;

    public static final List<String> charList;

    public static final String secondString;

    public static final String thirdString;

    static {
        thirdString = decode("");
        secondString = decode("");
        firstString = decode("");
        // Splitting on the empty pattern yields one string per character, and Arrays.asList wraps
        // that array in a fixed-size list, so add and remove on charList throw.
        charList = Arrays.asList(decode("").split(""));
    }

    /**
     * Reverses the XOR masking applied to the constants above.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            chars[index] = (char) (chars[index] ^ mask(index));
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Masks repeat every five positions; for example index 7 gives 7 % 5 = 2 and uses 20, and
     * XORing twice with the same mask restores a character.
     */
    private static int mask(final int index) {
        switch (index % 5) {
            case 0:
                return 19;
            case 1:
                return 44;
            case 2:
                return 20;
            case 3:
                return 120;
            default:
                return 97;
        }
    }

}
