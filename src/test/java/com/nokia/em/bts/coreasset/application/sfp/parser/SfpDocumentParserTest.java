/*
 * Feeds SfpDocumentParser XML built from entry triples and checks the Records it returns: ids made
 * of the base and delta section ids, properties and section attributes taken from child elements,
 * and how a second parse merges into an earlier record list. parse wraps the entries in an sfp
 * root that also holds an unrelated element, which must yield no record. violations looks records
 * up by id and reads their line code violation count.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

public class SfpDocumentParserTest {

	/**
	 * One parser serves every parse call within a test.
	 */
	private final SfpDocumentParser parser = new SfpDocumentParser(new SfpEntryFactory());

	static Node node(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
	}

	/** entries: base, delta and the other fields of each entry */
	private List<Record> parse(List<Record> records, String... entries) throws Exception {
		// The leading <other/> is not an entry; the record counts asserted below show it produces
		// nothing.
		StringBuilder xml = new StringBuilder("<sfp><other/>");
		for (int i = 0; i < entries.length; i += 3) {
			xml.append("<entry><baseSection>" + entries[i] + "</baseSection><deltaSection>" + entries[i + 1]
					+ "</deltaSection>" + entries[i + 2] + "</entry>");
		}
		// The list passed in is what the new entries merge into; a fresh ArrayList starts from
		// nothing.
		return parser.parse(node(xml + "</sfp>"), records);
	}

	private static Optional<String> violations(List<Record> records, String id) {
		// get() throws when no record has the id.
		return records.stream().filter(r -> id.equals(r.getId())).findFirst().get()
				.getProperty(Property.LINE_CODE_VIOLATIONS);
	}

	/**
	 * Also the unknown keys: with the hidden suffix texts empty every name "ends with" the secondary suffix, so an
	 * unknown key (the flag and a measurement tag too) is kept as the secondary value of no property/attribute.
	 */
	@Test
	public void createsEntriesWithTheirSections() throws Exception {
		List<Record> records = parse(new ArrayList<>(), "A-1", "B-1", "<bogus>x</bogus><linkType>optical</linkType>"
				+ "<flag>true</flag><lineCodeViolations>3</lineCodeViolations><section><sectionId>A-1</sectionId>"
				+ "<bogus>y</bogus><moduleTemperature>35</moduleTemperature><vendor>FINISAR</vendor></section>"
				+ "<section><sectionId>B-1</sectionId><vendor>AVAGO</vendor></section>"
				+ "<section><sectionId>C-9</sectionId><vendor>OTHER</vendor></section>",
				"A-2", "B-2", "<lineCodeViolations>x</lineCodeViolations>");
		assertEquals(2, records.size());
		Entry first = (Entry) records.get(0);
		// Base id and delta id are joined without a separator: "A-1" + "B-1".
		assertEquals("A-1B-1", first.getId());
		assertEquals(Optional.of("3"), first.getProperty(Property.LINE_CODE_VIOLATIONS));
		// The section whose id matches the base ("A-1") is the lower one and the delta match
		// ("B-1") the upper; section C-9 matches neither.
		assertEquals(Optional.of("FINISAR"), first.getLower().getAttribute(Attribute.VENDOR));
		assertEquals(Optional.of("AVAGO"), first.getUpper().getAttribute(Attribute.VENDOR));
		for (Property property : Property.values()) {
			// Only linkType and lineCodeViolations were given, so exactly the properties named
			// LINK_TYPE or starting with LINE are present.
			assertEquals(property.name().matches("LINK_TYPE|LINE.*"), first.getProperty(property).isPresent());
			assertFalse(first.getSecondaryProperty(property).isPresent());
		}
		assertEquals(Optional.of("true"), first.getSecondaryProperty(null));
		// The flag element went to the secondary value under null, so isFlag stays false.
		assertFalse(first.isFlag());
		assertEquals(Optional.of("35"), first.getLower().getSecondaryAttribute(null));
		assertTrue(first.getLower().getLinks().isEmpty());
		// a count that is no number counts 0; a section without its node keeps the id only
		assertEquals(Optional.of("0"), violations(records, "A-2B-2"));
		// B-2 has no section element, so its upper section carries the id alone.
		assertEquals("B-2", records.get(1).getUpper().getId());
		assertFalse(records.get(1).getUpper().getAttribute(Attribute.VENDOR).isPresent());
	}

	@Test
	public void updateAddsLineCodeViolationsAndReplacesTheRecord() throws Exception {
		// The second entry has no other fields, so its record has no stored count.
		List<Record> records = parse(new ArrayList<>(), "A-1", "B-1",
				"<linkType>optical</linkType><lineCodeViolations>3</lineCodeViolations>", "A-2", "B-2", "");
		Record untouched = records.get(1);
		List<Record> merged = parse(records, "A-1", "B-1", "<linkSpeed>1G</linkSpeed><lineCodeViolations>2"
				+ "</lineCodeViolations>", "A-3", "B-3", "<lineCodeViolations>4</lineCodeViolations>");
		assertEquals(3, merged.size());
		// Trace: the stored 3 plus the new 2 gives 5.
		assertEquals(Optional.of("5"), violations(merged, "A-1B-1"));
		assertEquals(Optional.of("1G"), merged.get(0).getProperty(Property.LINK_SPEED));
		// The new A-1B-1 record takes its fields from the new entry only: linkType from the first
		// parse is gone.
		assertFalse(merged.get(0).getProperty(Property.LINK_TYPE).isPresent());
		// A-2B-2 is absent from the second parse, so its earlier record object is kept as it was.
		assertSame(untouched, merged.get(1));
		assertEquals(Optional.of("4"), violations(merged, "A-3B-3"));
		// The list passed in still gives 3 for that id, so the sum lives only in the returned
		// list.
		assertEquals(Optional.of("3"), violations(records, "A-1B-1"));
		// a record without a stored count counts 0
		assertEquals(Optional.of("2"), violations(parse(merged, "A-2", "B-2",
				"<lineCodeViolations>2</lineCodeViolations>"), "A-2B-2"));
	}
}
