/*
 * Builds a one-line description of a parameter entry from its description text and system name,
 * each followed by an optional unit. A static initializer fills a three-slot table of
 * MessageFormat patterns. formatDescription then picks one of them by which parts are blank.
 * formatPart and prefixWithSpace build each piece, and a blank piece becomes a single space. When
 * both parts are null, the result is a single space.
 */
package com.nokia.em.bts.coreasset.application.sfp;

import com.nokia.em.bts.coreasset.application.sfp.parser.ParameterEntry;
import com.nokia.em.bts.coreasset.application.tools.ToolBase;

import java.text.MessageFormat;

public class SfpDescriptionFormatter {
    /**
     * Slot 0 is the pattern for a system name only, slot 1 for both parts, and slot 2 for a
     * description only.
     */
    private static final String[] strings;

    static {
        // The start stage -1 fills slot 0, stage 0 fills slot 1, and stage 1 fills slot 2 and ends
        // the loop.
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int stage = -1;
        decode: while (true) {
            int currentStage = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int xorDone;
            if (length == 1) {
                xorDone = 0;
            } else {
                xorDone = 1;
            }
            while (true) {
                if (xorDone == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 92;
                                break;
                            case 1:
                                key = 100;
                                break;
                            case 2:
                                key = 87;
                                break;
                            case 3:
                                key = 102;
                                break;
                            default:
                                key = 25;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    xorDone = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (currentStage) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            stage = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            break decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            stage = 0;
                            continue decode;
                    }
                }
                xorDone = 0;
            }
        }
        strings = decoded;
    }

    public String formatDescription(ParameterEntry entry, String unit) {
        final int mode;
        String descriptionTextPart;
        String systemNamePart;
        String systemNameElement;
        String descriptionTextElement;

        mode = SfpReportFactory.mode;
        descriptionTextPart = entry.getDescriptionText();
        systemNamePart = entry.getSystemName();

        // Both pieces are built before the branches, even if only one is used.
        descriptionTextElement = formatPart(descriptionTextPart, unit);
        systemNameElement = formatPart(systemNamePart, unit);

        // Both parts have non-blank text, so the two-argument pattern is used.
        if (descriptionTextPart != null && !descriptionTextPart.trim().isEmpty() && systemNamePart != null && !systemNamePart.trim().isEmpty()) {
            return MessageFormat.format(SfpDescriptionFormatter.strings[1], descriptionTextElement, systemNameElement);
        }

        // This also matches a blank but non-null system name. For example, description null and
        // system name "" give pattern 0 with " ".
        if ((descriptionTextPart == null || descriptionTextPart.trim().isEmpty()) && systemNamePart != null) {
            return MessageFormat.format(SfpDescriptionFormatter.strings[0], systemNameElement);
        }

        // Description "Gain", system name "" and unit "dB" reach this branch and format pattern 2
        // with "Gain dB". A blank description with a null system name also lands here, with " ".
        if (descriptionTextPart != null && (systemNamePart == null || systemNamePart.trim().isEmpty())) {
            return MessageFormat.format(SfpDescriptionFormatter.strings[2], descriptionTextElement);
        }

        // Reached only when both parts are null.
        if (mode != 0) {
            ToolBase.counter++;
        }

        return " ";
    }

    /**
     * For example, text "5" with unit "ms" gives "5 ms", text "5" with a blank unit gives "5", and
     * blank text gives " " whatever the unit is.
     */
    public String formatPart(String text, String unit) {
        if (text == null || text.trim().isEmpty()) {
            return " ";
        }
        return text + this.prefixWithSpace(unit);
    }

    /**
     * Null or whitespace-only units add nothing, so no trailing space is left.
     */
    private String prefixWithSpace(String unit) {
        if (unit == null || unit.trim().isEmpty()) {
            return "";
        }
        return " " + unit;
    }

}
