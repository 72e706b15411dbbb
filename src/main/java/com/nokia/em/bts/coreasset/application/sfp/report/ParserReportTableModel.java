/*
 * Table model with one row per measurement: a label column plus four columns about the row's link,
 * namely its value through the formatter, its value through formatLinkValue, its name and its
 * description. The constructor builds the column names and row labels once, creates the formatter
 * and then signals a structure change. getValueAt range-checks each cell, answers column 0 from
 * the labels and sends the other columns to formatCell, which passes the link's type to the
 * formatter.
 */
package com.nokia.em.bts.coreasset.application.sfp.report;

import com.nokia.em.bts.coreasset.application.sfp.SfpDescriptionFormatter;
import com.nokia.em.bts.coreasset.application.sfp.SfpReportFactory;
import com.nokia.em.bts.coreasset.application.sfp.parser.Item;
import com.nokia.em.bts.coreasset.application.sfp.parser.Link;
import com.nokia.em.bts.coreasset.application.sfp.parser.LinkValue;
import com.nokia.em.bts.coreasset.application.sfp.parser.SfpMeasurement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Table model listing each measurement together with the details of its link.
 */
public class ParserReportTableModel extends ReportTableModel {

    /**
     * Created in the constructor after the row labels; only formatCell uses it.
     */
    protected SfpDescriptionFormatter formatter;
    protected String[] rowLabels;

    private static final int COLUMN_INDEX_0 = 0;
    private static final int COLUMN_INDEX_1 = 1;
    private static final int COLUMN_INDEX_2 = 2;
    private static final int COLUMN_INDEX_3 = 3;
    private static final int COLUMN_INDEX_4 = 4;

    /**
     * Filled by decode in the static initializer; buildColumnNames takes these entries in the
     * order 1, 2, 4, 3, 0.
     */
    private static final String[] columnHeaders;

    static {
        final String[] headers = new String[5];
        headers[0] = decode("");
        headers[1] = decode("");
        headers[2] = decode("");
        headers[3] = decode("");
        headers[4] = decode("");
        columnHeaders = headers;
    }

    /*
     * Reverses the XOR masking of a stored string.
     */
    private static String decode(final String value) {
        // Each character is XORed with a mask picked by its index modulo 5; e.g. index 3 uses 77
        // and index 5 wraps back to 13.
        final char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


    /**
     * @param item parsed sfp block
     * @param measurements list of SfpMeasurement
     */
    public ParserReportTableModel(final Item item, final List<SfpMeasurement> measurements) {
        this.item = item;
        this.measurements = measurements;
        columnNames = buildColumnNames();
        // Must run after measurements is set, because buildRowLabels iterates that list.
        rowLabels = buildRowLabels();
        formatter = new SfpDescriptionFormatter();

        // Raised only after columns, labels and formatter are all set, so anything reacting to it
        // sees a complete model.
        fireTableStructureChanged();
    }

    @Override
    protected String[] buildColumnNames() {
        final List<String> columns = new ArrayList<>();
        // Visible column order maps to headers as 0→1, 1→2, 2→4, 3→3, 4→0, so the label column
        // shows columnHeaders[0] last.
        columns.add(columnHeaders[COLUMN_INDEX_1]);
        columns.add(columnHeaders[COLUMN_INDEX_2]);
        columns.add(columnHeaders[COLUMN_INDEX_4]);
        columns.add(columnHeaders[COLUMN_INDEX_3]);
        columns.add(columnHeaders[COLUMN_INDEX_0]);
        return columns.toArray(new String[columns.size()]);
    }

    private String[] buildRowLabels() {
        final List<String> rowsLabels = new ArrayList<>();
        final Iterator<SfpMeasurement> iterator = measurements.iterator();
        // a non-zero flag takes the first element without checking for one
        if (ReportTableModel.flags != 0) {
            rowsLabels.add(SfpReportFactory.getLabel(iterator.next()));
        }
        // One label per measurement in list order, so label index equals row index.
        while (iterator.hasNext()) {
            rowsLabels.add(SfpReportFactory.getLabel(iterator.next()));
        }

        return rowsLabels.toArray(new String[rowsLabels.size()]);
    }

    private boolean isEmptyResult(final Item item) {
        return item == null || item.getLinks() == null || item.getLinks().isEmpty();
    }

    /**
     * Format strings to display.
     */
    private String formatCell(final int col, final Link link) {
        final LinkValue linkValue = link.getLinkValue();
        final String linkName = link.getName();
        final String linkDescription = link.getDescription();

        if (col == COLUMN_INDEX_1) {
            // Columns 1, 3 and 4 pass the link's type to the formatter along with the value, the
            // name or the description.
            return formatter.formatPart(linkValue.getValue(), link.getType());
        } else if (col == COLUMN_INDEX_2) {
            // Column 2 uses the inherited formatLinkValue instead of the formatter.
            return formatLinkValue(linkValue);
        } else if (col == COLUMN_INDEX_3) {
            return formatter.formatPart(linkName, link.getType());
        } else if (col == COLUMN_INDEX_4) {
            return formatter.formatPart(linkDescription, link.getType());
        }
        // Reached only for column 0, which getValueAt answers first, or for an index above 4.
        return "";
    }

    @Override
    public String getColumnName(final int column) {
        return columnNames[column];
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        // A null item, null links or an empty link list give zero rows, whatever labels exist.
        return isEmptyResult(item) ? 0 : rowLabels.length;
    }

    @Override
    public Object getValueAt(final int row, final int col) {
        final Link link = getLink(row);

        // Rejects cells outside the table; e.g. with 5 columns, col 5 fails 5 > 4 and returns "".
        if (row > getRowCount() - 1 || row < 0 || col > getColumnCount() - 1 || col < 0) {
            return "";
        }

        if (item == null) {
            return "";
        }
        // Column 0 comes straight from rowLabels, so it shows even when getLink returns null.
        if (col == COLUMN_INDEX_0) {
            return rowLabels[row];
        }
        // A missing link leaves the detail cells empty.
        return link != null ? formatCell(col, link) : "";
    }
}
