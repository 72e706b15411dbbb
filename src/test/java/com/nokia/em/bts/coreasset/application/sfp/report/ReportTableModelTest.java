/*
 * Tests the two table models built from one Section and a list of measurements. Each model has one
 * row per measurement, in list order, with columns for name, value and range.
 * ParserReportTableModel adds two more columns that carry the unit. Indexes out of range return
 * the empty string rather than throwing. A section without links gives zero rows, and
 * ParameterTableModel also gives zero rows for a null section.
 */
package com.nokia.em.bts.coreasset.application.sfp.report;

import static org.junit.Assert.*;

import com.nokia.em.bts.coreasset.application.sfp.parser.Section;
import com.nokia.em.bts.coreasset.application.sfp.parser.SfpMeasurement;
import com.nokia.em.bts.coreasset.application.sfp.parser.SfpParameter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ReportTableModelTest {

	/**
	 * The list order fixes the row order; the third measurement has no link in the section, so its
	 * row stays empty.
	 */
	private static final List<SfpMeasurement> MEASUREMENTS = Arrays.asList(SfpMeasurement.MODULE_TEMPERATURE,
			SfpMeasurement.TRANSCEIVER_TX_POWER, SfpMeasurement.TRANSCEIVER_TX_BIAS_CURRENT);

	/** A section with a temperature link (range 35.5 .. 36.25) and a tx power link without range. */
	private static Section section() {
		Section section = new Section();
		section.setId("FSMF-1");
		SfpParameter temperature = new SfpParameter();
		temperature.setName("FSMF-1");
		temperature.setSeverity(SfpMeasurement.MODULE_TEMPERATURE);
		temperature.setDescription("module");
		// Of the three minimum values the last, 36, is kept, while the range shown becomes 35.5 ..
		// 36.25, the lowest and highest seen.
		temperature.setMinimum("35.5");
		temperature.setMinimum("36.25");
		temperature.setMinimum("36");
		temperature.setCurrent("36.04");
		section.addLink(temperature);
		SfpParameter power = new SfpParameter();
		power.setName("FSMF-1");
		power.setSeverity(SfpMeasurement.TRANSCEIVER_TX_POWER);
		power.setCurrent("0.5");
		section.addLink(power);
		return section;
	}

	private static void assertRow(ReportTableModel model, int row, String... cells) {
		for (int col = 0; col < cells.length; col++) {
			assertEquals("row " + row + " col " + col, cells[col], model.getValueAt(row, col));
		}
	}

	@Test
	public void parameterTableRowsAndCells() {
		ParameterTableModel model = new ParameterTableModel(section(), MEASUREMENTS);
		assertEquals(3, model.getRowCount());
		assertEquals(3, model.getColumnCount());
		// Value cells are formatted per measurement, with one decimal for temperature and three
		// for tx power, and a link that never had a minimum leaves the range cell empty.
		assertRow(model, 0, "Module temperature", "36.0", "35.5 .. 36.25");
		assertRow(model, 1, "Transceiver tx power", "0.500", "");
		assertRow(model, 2, "Transceiver tx bias current", "", "");
		assertEquals("", model.getValueAt(3, 0));
		assertEquals("", model.getValueAt(0, 3));
		// A negative row index returns the empty string, just as a too-large row or column does.
		assertEquals("", model.getValueAt(-1, 1));
		assertEquals(0, new ParameterTableModel(new Section(), MEASUREMENTS).getRowCount());
		assertEquals(0, new ParameterTableModel(null, MEASUREMENTS).getRowCount());
	}

	@Test
	public void parserReportTableRowsAndCells() {
		ParserReportTableModel model = new ParserReportTableModel(section(), MEASUREMENTS);
		assertEquals(3, model.getRowCount());
		assertEquals(5, model.getColumnCount());
		// Here the value keeps its text as set, with the unit appended; the name and description
		// cells also end with the unit.
		assertRow(model, 0, "Module temperature", "36.04 C", "35.5 .. 36.25", "FSMF-1 C", "module C");
		// A link without a description gives a single space in that cell, not the empty string.
		assertRow(model, 1, "Transceiver tx power", "0.5 mW", "", "FSMF-1 mW", " ");
		assertRow(model, 2, "Transceiver tx bias current", "", "", "", "");
		assertEquals("", model.getValueAt(3, 0));
		assertEquals("", model.getValueAt(0, 5));
		assertEquals(0, new ParserReportTableModel(new Section(), MEASUREMENTS).getRowCount());
	}
}
