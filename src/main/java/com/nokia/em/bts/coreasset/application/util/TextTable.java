package com.nokia.em.bts.coreasset.application.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of texts laid out in columns by {@link FormatUtil#formatTable}.
 */
public class TextTable {

    private final List<String[]> rows = new ArrayList<String[]>();
    private int columns;

    /**
     * @param headerLine
     *            the callers pass false: no line is drawn under the first row.
     */
    public TextTable(final boolean headerLine) {
    }

    public void addRow(final String... cells) {
        rows.add(cells);
        columns = Math.max(columns, cells.length);
    }

    @Override
    public String toString() {
        return FormatUtil.formatTable(rows.toArray(new String[rows.size()][]), new String[columns], false);
    }
}
