package com.nokia.em.bts.coreasset.application.sfp;

import com.nokia.em.bts.coreasset.application.sfp.report.SfpReportWriter;

import java.util.Locale;

/**
 * Creates the writer of the SFP report and formats the labels and threshold values of its tables.
 */
public final class SfpReportFactory {

    /** The report mode flag. */
    public static int mode;

    private SfpReportFactory() {
    }

    public static SfpReportWriter createWriter() {
        return new SfpReportWriter();
    }

    /**
     * @param value measurement, attribute or property
     * @return its label: its name in words (MODULE_TEMPERATURE: Module temperature)
     */
    public static String getLabel(final Enum<?> value) {
        final String words = value.name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    /**
     * @param temperature whether the value is a temperature (one decimal) or another measurement (three decimals)
     * @param value threshold value
     * @return the value with its decimals, a value that is no number as it is, or "" for none
     */
    public static String formatThreshold(final boolean temperature, final String value) {
        if (value == null) {
            return "";
        }
        try {
            return String.format(Locale.ROOT, temperature ? "%.1f" : "%.3f", Double.parseDouble(value.trim()));
        } catch (final NumberFormatException e) {
            return value;
        }
    }
}
