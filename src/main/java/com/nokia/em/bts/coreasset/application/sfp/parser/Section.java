/*
 * One module end of an SFP entry, filled field by field by the parser and read through the Item
 * interface. Attributes sit in a primary and a secondary map and are read back as Optional. Links
 * are kept per measurement, so adding a link for a measurement replaces the earlier one. The
 * deleted state can only be switched on.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A section of an SFP entry: one module with its attributes and its links by measurement.
 */
public class Section implements Item {

	private String id;
	private boolean deleted;
	private Map<Attribute, String> attributes = new HashMap<>();
	private Map<Attribute, String> secondaryAttributes = new HashMap<>();
	/**
	 * EnumMap keys links by measurement, so a section holds at most one link per measurement, and
	 * getLinks returns them in SfpMeasurement declaration order.
	 */
	private Map<SfpMeasurement, Link> links = new EnumMap<>(SfpMeasurement.class);

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * There is no way back: once marked, isDeleted stays true for this object.
	 */
	public void markDeleted() {
		deleted = true;
	}

	@Override
	public Optional<String> getAttribute(Attribute attribute) {
		return Optional.ofNullable(attributes.get(attribute));
	}

	public void setAttribute(Attribute attribute, String value) {
		attributes.put(attribute, value);
	}

	@Override
	public Optional<String> getSecondaryAttribute(Attribute attribute) {
		return Optional.ofNullable(secondaryAttributes.get(attribute));
	}

	public void setSecondaryAttribute(Attribute attribute, String value) {
		secondaryAttributes.put(attribute, value);
	}

	@Override
	public Link getLink(SfpMeasurement measurement) {
		return links.get(measurement);
	}

	@Override
	public List<Link> getLinks() {
		// A new list each call; changing it does not change the section's links.
		return new ArrayList<>(links.values());
	}

	/**
	 * Adds the link under its measurement, replacing the one there.
	 */
	public void addLink(Link link) {
		// The key is the link's severity; EnumMap rejects a null key with NullPointerException, so
		// the link must have its severity set first.
		links.put(link.getSeverity(), link);
	}

	public void removeLink(SfpMeasurement measurement) {
		links.remove(measurement);
	}
}
