package com.nokia.em.bts.coreasset.application.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of texts laid out in columns as wide as their widest cell.
 */
public class TextTable {

    private final boolean headerLine;
    private final List<String[]> rows = new ArrayList<String[]>();

    /**
     * @param headerLine
     *            true to draw a line under the first row.
     */
    public TextTable(final boolean headerLine) {
        this.headerLine = headerLine;
    }

    public void addRow(final String... cells) {
        rows.add(cells);
    }

    @Override
    public String toString() {
        final List<Integer> widths = new ArrayList<Integer>();
        for (final String[] row : rows) {
            for (int i = 0; i < row.length; i++) {
                final int width = String.valueOf(row[i]).length();
                if (i == widths.size()) {
                    widths.add(width);
                } else if (width > widths.get(i)) {
                    widths.set(i, width);
                }
            }
        }
        final String lineSeparator = System.getProperty("line.separator");
        final StringBuilder buffer = new StringBuilder();
        for (int r = 0; r < rows.size(); r++) {
            final String[] row = rows.get(r);
            final StringBuilder line = new StringBuilder();
            for (int i = 0; i < row.length; i++) {
                line.append(String.format("%-" + Math.max(1, widths.get(i)) + "s", String.valueOf(row[i])));
                if (i < row.length - 1) {
                    line.append("  ");
                }
            }
            if (r > 0) {
                buffer.append(lineSeparator);
            }
            buffer.append(line.toString().replaceAll("\\s+$", ""));
            if (r == 0 && headerLine) {
                buffer.append(lineSeparator).append(line.toString().replaceAll("\\s+$", "").replaceAll(".", "-"));
            }
        }
        return buffer.toString();
    }
}
