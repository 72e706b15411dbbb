/*
 * Tests SfpParser on entries built in memory, with each delta text wrapped in a CDATA sfpDelta
 * node. Links given to addLink before a parse are attached during parse to every section whose id
 * equals the link name, on the lower or the upper side. updateLink afterwards merges a partial
 * link into the attached link of that name. JUnit makes a new test object, and so a new parser,
 * for each test method, so registered links never carry over between tests. Within a method the
 * tests call addLink and parse before updateLink.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class SfpParserTest {

	private final SfpParser parser = new SfpParser();

	/**
	 * Builds an entry whose lower section has the given id and links and whose upper section has
	 * only an id. The entry id joins the two ids, so A-2 and B-2 give A-2B-2, the form the delta
	 * records below use.
	 */
	private static Entry entry(String lower, String upper, Link... lowerLinks) {
		Entry entry = new Entry();
		Section section = new Section();
		section.setId(lower);
		Arrays.stream(lowerLinks).forEach(section::addLink);
		entry.setLower(section);
		entry.setUpper(new Section());
		((Section) entry.getUpper()).setId(upper);
		entry.setId(lower + upper);
		return entry;
	}

	/**
	 * A link is an SfpParameter matched by its name, and setSeverity stores its measurement.
	 */
	private static SfpParameter link(String name, SfpMeasurement measurement) {
		SfpParameter link = new SfpParameter();
		link.setName(name);
		link.setSeverity(measurement);
		return link;
	}

	/**
	 * The entries are copied into an ArrayList so that the list parse receives is not the
	 * fixed-size Arrays.asList view.
	 */
	private List<Record> parse(String delta, Entry... entries) throws Exception {
		return parser.parse(SfpDocumentParserTest.node("<sfpDelta><![CDATA[" + delta + "]]></sfpDelta>"),
				new ArrayList<>(Arrays.asList(entries)));
	}

	/** With the hidden tag names empty no record is recognised: the entries come back as given, also with no XML. */
	@Test
	public void parseDeltaDocument() throws Exception {
		Entry existing = entry("A-2", "B-2");
		assertEquals(Arrays.asList(existing), parse("<delta><record type=\"entry\" id=\"A-1B-1\" action=\"CREATE\">"
				+ "<field name=\"baseSection\">A-1</field></record><record type=\"entry\" id=\"A-2B-2\" "
				+ "action=\"DELETE\"/></delta>", existing));
		// The DELETE record naming A-2B-2 leaves that entry's deleted flag unset.
		assertFalse(existing.isDeleted());
		// A truncated document does not throw, and the entries still come back unchanged.
		assertEquals(Arrays.asList(existing), parse("<delta><record", existing));
	}

	/** addLink keeps links with a measurement; parse links them to the sections of their name. */
	@Test
	public void addLinkLinksToSectionsOfItsName() throws Exception {
		SfpParameter temperature = link("A-1", SfpMeasurement.MODULE_TEMPERATURE);
		SfpParameter power = link("B-1", SfpMeasurement.TRANSCEIVER_TX_POWER);
		parser.addLink(temperature);
		parser.addLink(power);
		// A link with the EMPTY measurement is not kept, so section A-1 ends up with only the
		// temperature link.
		parser.addLink(link("A-1", SfpMeasurement.EMPTY));
		Entry entry = entry("A-1", "B-1");
		// Matching goes by section id on either side: the upper A-1 receives the same temperature
		// link, and the lower C-1 receives none.
		Entry other = entry("C-1", "A-1");
		parse("<delta/>", entry, other);
		assertEquals(Arrays.asList(temperature), entry.getLower().getLinks());
		assertEquals(Arrays.asList(power), entry.getUpper().getLinks());
		assertTrue(other.getLower().getLinks().isEmpty());
		assertEquals(Arrays.asList(temperature), other.getUpper().getLinks());
	}

	/** updateLink merges what is set into the link of that name (not of a deleted entry). */
	@Test
	public void updateLinkMergesRangesAndEntries() throws Exception {
		SfpParameter existing = link("A-1", SfpMeasurement.MODULE_TEMPERATURE);
		existing.setMinimum("35.5");
		existing.setMaximum("40");
		existing.setInitialValue("30");
		existing.setDescription("old");
		existing.addEntry(new SubItem());
		SfpParameter ofDeleted = link("A-1", SfpMeasurement.MODULE_TEMPERATURE);
		Entry gone = entry("A-1", "Z-1", ofDeleted);
		gone.setDeleted(true);
		// The deleted entry comes first and also carries an A-1 link; the checks below show that
		// updateLink leaves it alone.
		parse("<delta/>", gone, entry("A-1", "B-1", existing));

		// The EMPTY measurement in the update does not overwrite MODULE_TEMPERATURE, as the last
		// check shows.
		SfpParameter update = link("A-1", SfpMeasurement.EMPTY);
		update.setMinimum("34");
		update.setCurrent("34");
		update.setCurrentDate(new Date(5));
		parser.updateLink(update);
		// Trace: minimum 34 replaces 35.5, lowest becomes 34 and highest stays 35.5 from the
		// earlier minimum, and current becomes 34. Maximum 40, initial 30, description old and the
		// one entry survive because the update leaves them unset.
		assertEquals("34 34 35.5 34 40 30 old 1", existing.getMinimum().getValue() + " " + existing.getLowestValue()
				+ " " + existing.getHighestValue() + " " + existing.getCurrent().getValue() + " "
				+ existing.getMaximum().getValue() + " " + existing.getInitialValue().getValue() + " "
				+ existing.getDescription() + " " + existing.getEntries().size());
		assertEquals(new Date(5), existing.getCurrent().getDate());
		assertFalse(ofDeleted.isMinimumSet());

		update = link("A-1", SfpMeasurement.EMPTY);
		update.setMinimum("37");
		update.setMaximum("41");
		update.setInitialValue("31");
		update.setDescription("new");
		SubItem item = new SubItem();
		update.addEntry(item);
		update.addEntry(item);
		parser.updateLink(update);
		// In the second merge minimum 37 raises highest to 37 while lowest stays 34, and the set
		// maximum, initial value and description replace the old ones.
		assertEquals("34 37 41 31 new MODULE_TEMPERATURE", existing.getLowestValue() + " "
				+ existing.getHighestValue() + " " + existing.getMaximum().getValue() + " "
				+ existing.getInitialValue().getValue() + " " + existing.getDescription() + " " + existing.getSeverity());
		// The update's entries replace the old single entry rather than being appended, and the
		// same SubItem added twice is kept twice.
		assertEquals(Arrays.asList(item, item), existing.getEntries());
	}
}
