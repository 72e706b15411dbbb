package com.nokia.em.bts.coreasset.application.sfp.report;

import com.nokia.em.bts.coreasset.application.sfp.parser.Item;
import com.nokia.em.bts.coreasset.application.sfp.parser.Link;
import com.nokia.em.bts.coreasset.application.sfp.parser.LinkValue;
import com.nokia.em.bts.coreasset.application.sfp.parser.SfpMeasurement;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the links of an SFP item: one row for each measurement.
 */
public abstract class ReportTableModel extends AbstractTableModel {

    /** The report flags. */
    public static int flags;

    protected Item item;
    protected List<SfpMeasurement> measurements;
    protected String[] columnNames;

    protected abstract String[] buildColumnNames();

    /**
     * @return the measurement of the row, or null outside the rows
     */
    protected SfpMeasurement getMeasurement(final int row) {
        return row >= 0 && row < measurements.size() ? measurements.get(row) : null;
    }

    /**
     * @return the item's link of the row's measurement, or null
     */
    protected Link getLink(final int row) {
        final SfpMeasurement measurement = getMeasurement(row);
        return item == null || measurement == null ? null : item.getLink(measurement);
    }

    /**
     * @return the range measured so far (lowest .. highest), or "" for none
     */
    protected String formatLinkValue(final LinkValue linkValue) {
        if (linkValue.getLowest() == null && linkValue.getHighest() == null) {
            return "";
        }
        return linkValue.getLowest() + " .. " + linkValue.getHighest();
    }
}
