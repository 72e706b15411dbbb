/*
 * Value object holding a key, a label, an optional suffix and a flag. Its text is the label,
 * joined to the suffix by a separator when a suffix is given, and instances sort by that text.
 */
package com.nokia.em.bts.coreasset.application.sfp.report;

import java.util.Optional;

/**
 * Item with a key, a label and an optional suffix, ordered by its displayed text.
 */
public class ReportItem implements Comparable<ReportItem> {
    private String key;
    private String label;
    /**
     * Wraps a nullable suffix, so a missing suffix is kept apart from an empty string, which still
     * counts as present.
     */
    private Optional<String> suffix;
    private boolean flag;

    private static final String SEPARATOR;

    static {
        SEPARATOR = decode("");
    }

    /*
     * Reverses the XOR masking of a stored string.
     */
    private static String decode(final String value) {
        final char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 86;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public ReportItem(final String key, final String label, final String suffix, final boolean flag) {
        this.key = key;
        this.label = label;
        this.suffix = Optional.ofNullable(suffix);
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Without a suffix the text is the bare label, with no separator.
        if (suffix.isPresent()) {
            return label + SEPARATOR + suffix.orElse("");
        }
        return label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getSuffix() {
        // Returns "" when no suffix was given, so callers cannot tell a missing suffix from an
        // empty one.
        return suffix.orElse("");
    }

    public boolean isFlag() {
        return flag;
    }

    @Override
    public int compareTo(final ReportItem o) {
        // Ordering uses only the displayed text, compared case-sensitively, so key and flag never
        // affect it and two items with equal text compare as 0; a null label with no suffix makes
        // toString return null, and this call then throws NullPointerException.
        return this.toString().compareTo(o.toString());
    }
}
