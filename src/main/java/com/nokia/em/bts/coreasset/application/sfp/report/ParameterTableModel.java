/*
 * Table model with one row per measurement: column 0 holds the measurement's label and the other
 * columns show the threshold and the formatted value of the row's link. The constructor fixes the
 * column names and row labels once. getValueAt then range-checks the cell, serves labels directly
 * and hands the other columns to formatCell. The table shows no rows when the item has no links.
 */
package com.nokia.em.bts.coreasset.application.sfp.report;

import com.nokia.em.bts.coreasset.application.sfp.SfpReportFactory;
import com.nokia.em.bts.coreasset.application.sfp.parser.Item;
import com.nokia.em.bts.coreasset.application.sfp.parser.Link;
import com.nokia.em.bts.coreasset.application.sfp.parser.LinkValue;
import com.nokia.em.bts.coreasset.application.sfp.parser.SfpMeasurement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Table model listing each measurement together with the threshold value of its link.
 */
public class ParameterTableModel extends ReportTableModel {

    /**
     * Built once in the constructor, so later changes to the measurements list do not change the
     * labels.
     */
    private String[] rowLabels;

    /**
     * Filled from decode by the static initializer; buildColumnNames reorders these entries into
     * the visible column names.
     */
    private static final String[] columnHeaders;
    private static final int COLUMN_INDEX_0 = 0;
    private static final int COLUMN_INDEX_1 = 1;
    private static final int COLUMN_INDEX_2 = 2;

    static {
        final String[] headers = new String[3];
        headers[0] = decode("");
        headers[1] = decode("");
        headers[2] = decode("");
        columnHeaders = headers;
    }

    /*
     * Reverses the XOR masking of a stored string.
     */
    private static String decode(final String value) {
        // Each character is XORed with a mask picked by its index modulo 5; e.g. index 5 wraps
        // back to mask 22.
        final char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 109;
                    break;
                default:
                    mask = 17;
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
    public ParameterTableModel(final Item item, final List<SfpMeasurement> measurements) {
        this.item = item;
        this.measurements = measurements;
        columnNames = buildColumnNames();
        // Must follow the assignment of measurements, because buildRowLabels iterates that list.
        rowLabels = buildRowLabels();
    }

    @Override
    public String getColumnName(final int column) {
        return columnNames[column];
    }

    private String[] buildRowLabels() {
        final List<String> rowsLabels = new ArrayList<>();
        final Iterator<SfpMeasurement> iterator = measurements.iterator();
        // a non-zero flag takes the first element without checking for one
        if (ReportTableModel.flags != 0) {
            rowsLabels.add(SfpReportFactory.getLabel(iterator.next()));
        }
        // Adds one label per remaining measurement in list order, so label index matches row
        // index.
        while (iterator.hasNext()) {
            rowsLabels.add(SfpReportFactory.getLabel(iterator.next()));
        }

        return rowsLabels.toArray(new String[rowsLabels.size()]);
    }

    @Override
    public int getRowCount() {
        // Labels alone do not make rows: a null item, null links or an empty link list give zero
        // rows.
        return isEmptyResult(item) ? 0 : rowLabels.length;
    }

    private boolean isEmptyResult(final Item item) {
        return item == null || item.getLinks() == null || item.getLinks().isEmpty();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Object getValueAt(final int row, final int col) {
        final SfpMeasurement measurement = getMeasurement(row);
        final Link link = getLink(row);

        // Rejects cells outside the table; e.g. with 3 rows, row 3 fails 3 > 2, and with zero rows
        // every cell returns "".
        if (row > getRowCount() - 1 || row < 0 || col > getColumnCount() - 1 || col < 0) {
            return "";
        }
        if (item == null) {
            return "";
        }
        // Column 0 is the row label and never reaches formatCell.
        if (col == COLUMN_INDEX_0) {
            return rowLabels[row];
        }

        // A row without a link shows an empty cell.
        return link != null ? formatCell(col, link, measurement) : "";
    }

    /**
     * Formats the threshold value of the given column for the measurement.
     */
    private String formatCell(final int col, final Link link, final SfpMeasurement measurement) {
        final LinkValue linkValue = link.getLinkValue();

        if (col == COLUMN_INDEX_1) {
            // Column 1 formats the raw link value as a threshold, and the measurement's
            // temperature flag selects the format.
            return SfpReportFactory.formatThreshold(measurement.isTemperature(), linkValue.getValue());
        } else if (col == COLUMN_INDEX_2) {
            return formatLinkValue(linkValue);
        }
        // Any other column index yields an empty string.
        return "";
    }

    @Override
    protected String[] buildColumnNames() {
        final List<String> columns = new ArrayList<>();
        // Headers are added in reverse order, so visible column 0 gets columnHeaders[2] and column
        // 2 gets columnHeaders[0].
        columns.add(columnHeaders[COLUMN_INDEX_2]);
        columns.add(columnHeaders[COLUMN_INDEX_1]);
        columns.add(columnHeaders[COLUMN_INDEX_0]);

        return columns.toArray(new String[columns.size()]);
    }
}
