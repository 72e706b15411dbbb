/*
 * Stores a numeric code and a text as entries of a JSON object, under key names from the strings
 * array that the static block fills through decode. The constructor writes strings[1] and
 * strings[2], while getCode and getLabel read back strings[0] and strings[3].
 */
package com.nokia.em.bts.coreasset.application.util;

import org.json.JSONObject;

/**
 * JSON object holding a numeric code and a text.
 */
public class IdentifiedJson extends JSONObject {
    static final String typeKey = decode("");
    static final String textKey = decode("");

    public IdentifiedJson(int aCode, String aText) {
        put(strings[1], aCode);
        put(strings[2], aText);
    }

    public int getCode() {
        // getInt throws JSONException if the key is absent or its value cannot be read as a
        // number.
        return getInt(strings[0]);
    }

    public String getLabel() {
        return getString(strings[3]);
    }
    private static final String[] strings;
    static {
        strings = new String[] { decode(""), decode(""), decode(""), decode("") };
    }

    // Reverses the XOR encoding of the string constants
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
