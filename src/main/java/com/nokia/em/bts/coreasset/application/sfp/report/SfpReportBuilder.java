package com.nokia.em.bts.coreasset.application.sfp.report;

import com.nokia.em.bts.coreasset.application.sfp.SfpDescriptionFormatter;
import com.nokia.em.bts.coreasset.application.sfp.SfpReportFactory;
import com.nokia.em.bts.coreasset.application.sfp.model.SfpReportModel;
import com.nokia.em.bts.coreasset.application.sfp.parser.Attribute;
import com.nokia.em.bts.coreasset.application.sfp.parser.Item;
import com.nokia.em.bts.coreasset.application.sfp.parser.Link;
import com.nokia.em.bts.coreasset.application.sfp.parser.ParameterEntry;
import com.nokia.em.bts.coreasset.application.sfp.parser.Property;
import com.nokia.em.bts.coreasset.application.sfp.parser.Record;
import com.nokia.em.bts.coreasset.application.util.FormatUtil;
import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.poseidon.frameworks.raml.RamlItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.TableModel;

/**
 * Builds the text of the SFP report: a header, a body with the tables of each record (its properties, the attributes
 * of its lower and upper item and the tables of their links) and the items of the BTS's report, and a footer.
 */
public class SfpReportBuilder {

    private static final String NEW_LINE = System.lineSeparator();

    private final SfpDescriptionFormatter formatter;
    private final SfpReportModel model;
    private final boolean includeHeaders;
    private int recordCount;

    /**
     * @param formatter formats the descriptions of the links' entries
     * @param model what the report lists
     * @param config the BTS configuration (the header names the module its caller passes)
     * @param includeHeaders whether the tables have their column headers
     */
    public SfpReportBuilder(final SfpDescriptionFormatter formatter, final SfpReportModel model,
            final BtsConfig config, final boolean includeHeaders) {
        this.formatter = formatter;
        this.model = model;
        this.includeHeaders = includeHeaders;
    }

    public String createHeader(final String moduleName) {
        return "SFP report: " + moduleName + NEW_LINE + NEW_LINE;
    }

    /**
     * @param records the SFP records by id
     * @param reportItems the items of the BTS's report
     */
    public String createBody(final Map<String, Record> records, final List<RamlItem> reportItems) {
        final StringBuilder body = new StringBuilder();
        recordCount = 0;
        for (final Record record : new TreeMap<>(records).values()) {
            if (record.isDeleted()) {
                continue;
            }
            recordCount++;
            body.append(record.getId()).append(NEW_LINE);
            final List<String[]> rows = new ArrayList<>();
            for (final Property property : model.getProperties()) {
                rows.add(new String[] { SfpReportFactory.getLabel(property), record.getProperty(property).orElse(""),
                        record.getSecondaryProperty(property).orElse("") });
            }
            body.append(table(rows, new String[] { "", "", "" }));
            appendItem(body, record.getLower());
            appendItem(body, record.getUpper());
        }
        for (final RamlItem reportItem : reportItems) {
            body.append(reportItem.getName()).append(NEW_LINE);
        }
        return body.toString();
    }

    public String createFooter() {
        return NEW_LINE + "SFP records: " + recordCount + NEW_LINE;
    }

    private void appendItem(final StringBuilder body, final Item item) {
        if (item == null) {
            return;
        }
        body.append(item.getId()).append(NEW_LINE);
        final List<String[]> rows = new ArrayList<>();
        for (final Attribute attribute : model.getAttributes()) {
            rows.add(new String[] { SfpReportFactory.getLabel(attribute), item.getAttribute(attribute).orElse(""),
                    item.getSecondaryAttribute(attribute).orElse("") });
        }
        body.append(table(rows, new String[] { "", "", "" }));
        body.append(table(new ParameterTableModel(item, model.getMeasurements())));
        body.append(table(new ParserReportTableModel(item, model.getMeasurements())));
        for (final Link link : item.getLinks()) {
            for (final ParameterEntry entry : link.getEntries()) {
                body.append(formatter.formatDescription(entry, link.getType())).append(NEW_LINE);
            }
        }
    }

    private String table(final TableModel tableModel) {
        final List<String[]> rows = new ArrayList<>();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            final String[] cells = new String[tableModel.getColumnCount()];
            for (int col = 0; col < cells.length; col++) {
                cells[col] = String.valueOf(tableModel.getValueAt(row, col));
            }
            rows.add(cells);
        }
        final String[] headers = new String[tableModel.getColumnCount()];
        for (int col = 0; col < headers.length; col++) {
            headers[col] = tableModel.getColumnName(col);
        }
        return table(rows, headers);
    }

    /**
     * Lays out the rows as a text table; a table without rows is left out.
     */
    private String table(final List<String[]> rows, final String[] headers) {
        if (rows.isEmpty()) {
            return "";
        }
        return FormatUtil.formatTable(rows.toArray(new String[rows.size()][]), headers, includeHeaders) + NEW_LINE
                + NEW_LINE;
    }
}
