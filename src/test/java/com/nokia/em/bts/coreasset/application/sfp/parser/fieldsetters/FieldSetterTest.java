/*
 * Tests FieldSetter.setField, which writes a value, given by field name as text, into a Section,
 * SfpParameter or SubItem. Each test feeds name/value pairs and reads the result back. It covers
 * ignored unknown names, repeated names, enum text that falls back to EMPTY, and the
 * lowest/highest range that follows the minimum values.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters;

import static org.junit.Assert.*;

import com.nokia.em.bts.coreasset.application.sfp.parser.*;

import java.util.Optional;

import org.junit.Test;

public class FieldSetterTest {

	@Test
	public void bitRateLimitSetsBothLimits() {
		Section section = new Section();
		// One bitRateLimit value fills both the lower and the upper limit attribute.
		FieldSetter.setField(section, "bitRateLimit", "10000");
		assertEquals(Optional.of("10000"), section.getAttribute(Attribute.LOWER_BIT_RATE_LIMIT));
		assertEquals(Optional.of("10000"), section.getAttribute(Attribute.UPPER_BIT_RATE_LIMIT));
	}

	@Test
	public void parameterFields() {
		SfpParameter p = new SfpParameter();
		String[] fields = { "name", "A-1", "severity", "TRANSCEIVER_TX_POWER", "description", "tx", "initialValue",
				"0.4", "minimum", "0.5", "maximum", "0.9", "current", "0.6", "minimum", "0.3", "unknown", "1" };
		for (int i = 0; i < fields.length; i += 2) {
			FieldSetter.setField(p, fields[i], fields[i + 1]);
		}
		// Lowest 0.3 and highest 0.5 come from the two minimum values, not from maximum or
		// current.
		assertEquals("A-1 TRANSCEIVER_TX_POWER tx 0.4 0.3 0.9 0.6 0.3 0.5", p.getName() + " " + p.getSeverity() + " "
				+ p.getDescription() + " " + p.getInitialValue().getValue() + " " + p.getMinimum().getValue() + " "
				+ p.getMaximum().getValue() + " " + p.getCurrent().getValue() + " " + p.getLowestValue() + " "
				+ p.getHighestValue());
		// Setting lowestValue and highestValue directly overrides the range tracked from the
		// minimum values.
		FieldSetter.setField(p, "lowestValue", "0.1");
		FieldSetter.setField(p, "highestValue", "0.8");
		// Severity does not take the lower-case module_temperature and becomes EMPTY, unlike kind
		// and stage below, which took warning and High.
		FieldSetter.setField(p, "severity", "module_temperature");
		assertEquals("0.1 0.8 EMPTY", p.getLowestValue() + " " + p.getHighestValue() + " " + p.getSeverity());
		// with DateParser's hidden format empty no date is read; the field still counts as set
		for (String field : new String[] { "initialDate", "minimumDate", "maximumDate", "currentDate", "date" }) {
			FieldSetter.setField(p, field, "2024-01-02T03:04:05+0200");
		}
		assertTrue(p.isInitialDateSet() && p.isMinimumDateSet() && p.isMaximumDateSet() && p.isCurrentDateSet());
		assertNull(p.getCurrent().getDate());
		assertNull(p.getDate());
	}

	@Test
	public void subItemFields() {
		SubItem item = new SubItem();
		String[] fields = { "name", "tempHigh", "value", "81", "text", "high", "kind", "warning", "stage", "High",
				"unknown", "x" };
		for (int i = 0; i < fields.length; i += 2) {
			FieldSetter.setField(item, fields[i], fields[i + 1]);
		}
		assertEquals("tempHigh 81 high WARNING HIGH", item.getSystemName() + " " + item.getValue() + " "
				+ item.getDescriptionText() + " " + item.getKind() + " " + item.getStage());
		// Text outside the enums gives EMPTY rather than keeping the previous WARNING and HIGH.
		FieldSetter.setField(item, "kind", "fatal");
		FieldSetter.setField(item, "stage", "peak");
		assertEquals("EMPTY EMPTY", item.getKind() + " " + item.getStage());
	}
}
