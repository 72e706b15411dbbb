/*
 * Reads the "entry" elements of an SFP monitor node and merges them into a copy of the earlier
 * records. Each entry is built from its own fields plus its section elements, which replace the
 * entry's lower or upper item when the ids match. The factory gets the original list and a
 * timestamp update before any node is read, and builds sections and entry fields. An entry whose
 * id matches an existing record takes that record's place; any other entry is appended.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the SFP monitor node of a BTS with the entry factory and merges its entries into the records: an entry
 * replaces the record of the same id, a new one is added.
 */
public class SfpDocumentParser extends SfpParser {

	private SfpEntryFactory factory;

	public SfpDocumentParser(SfpEntryFactory factory) {
		this.factory = factory;
	}

	@Override
	public List<Record> parse(Node root, List<Record> records) {
		// A copy, so the caller's list is left as it was; only the returned list holds the merged
		// result.
		List<Record> merged = new ArrayList<>(records);
		// Done before the loop, so the factory has the earlier records and the new timestamp while
		// it fills every entry.
		factory.setRecords(records);
		factory.updateTimestamp();
		for (Node node : elements(root)) {
			if (XmlTags.ENTRY.equals(node.getNodeName())) {
				merge(merged, parseEntry(node));
			}
		}
		return merged;
	}

	private Entry parseEntry(Node node) {
		Entry entry = new Entry();
		List<Section> sections = new ArrayList<>();
		for (Node child : elements(node)) {
			if (XmlTags.SECTION.equals(child.getNodeName())) {
				Section section = new Section();
				for (Node field : elements(child)) {
					factory.applyNode(section, field);
				}
				sections.add(section);
			} else {
				// Any child that is not a section is an entry field, passed with its trimmed text.
				factory.applyField(entry, child.getNodeName(), child.getTextContent().trim());
			}
		}
		for (Section section : sections) {
			// A section only replaces an end the entry already holds with the same id, lower first
			// then upper; a section matching neither, or one without an id, is dropped.
			if (entry.getLower() != null && section.getId() != null && section.getId().equals(entry.getLower().getId())) {
				entry.setLower(section);
			} else if (entry.getUpper() != null && section.getId() != null
					&& section.getId().equals(entry.getUpper().getId())) {
				entry.setUpper(section);
			}
		}
		return entry;
	}

	private void merge(List<Record> records, Entry entry) {
		for (int i = 0; i < records.size(); i++) {
			// Stops at the first match, so with duplicate ids in the list only the first one is
			// replaced.
			if (records.get(i).getId().equals(entry.getId())) {
				records.set(i, entry);
				return;
			}
		}
		records.add(entry);
	}

	/**
	 * Keeps element children only, so whitespace text and comments between tags are ignored.
	 */
	private static List<Node> elements(Node parent) {
		List<Node> elements = new ArrayList<>();
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				elements.add(children.item(i));
			}
		}
		return elements;
	}
}
