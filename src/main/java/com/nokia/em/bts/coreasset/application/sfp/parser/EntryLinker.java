package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.util.List;
import java.util.Objects;

/**
 * Links the items and links read from an SFP delta document to the entries: an entry's section is replaced by
 * the created item of the same id, and each link is added to the sections whose id is its name.
 */
public final class EntryLinker {

	private EntryLinker() {
	}

	/**
	 * @param parser - the parser that read the items and links
	 * @param entries - the entries to link
	 * @param items - the created items
	 * @param links - the created links
	 */
	public static void link(SfpParser parser, List<Record> entries, List<Item> items, List<Link> links) {
		for (Record record : entries) {
			Entry entry = (Entry) record;
			entry.setLower(findItem(items, entry.getLower()));
			entry.setUpper(findItem(items, entry.getUpper()));
			for (Link link : links) {
				addLink(entry.getLower(), link);
				addLink(entry.getUpper(), link);
			}
		}
	}

	private static Item findItem(List<Item> items, Item section) {
		for (Item item : items) {
			if (section != null && Objects.equals(item.getId(), section.getId())) {
				return item;
			}
		}
		return section;
	}

	private static void addLink(Item item, Link link) {
		if (item != null && item.getId() != null && item.getId().equals(link.getName())) {
			((Section) item).addLink(link);
		}
	}
}
