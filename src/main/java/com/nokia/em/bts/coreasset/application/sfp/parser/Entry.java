/*
 * Mutable Entry record: the parser sets its id, its lower and upper items, its deleted and flag
 * states and its properties, and readers see it through the Record interface. Properties sit in
 * two maps keyed by Property, primary and secondary, and are read back as Optional values that are
 * empty when the property was never set.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * An SFP entry: the lower and upper section with the properties of their link.
 */
public class Entry implements Record {

	private String id;
	private Item lower;
	private Item upper;
	private boolean deleted;
	/**
	 * Not part of Record; FieldSetter fills it from the "flag" field with Boolean.valueOf.
	 */
	private boolean flag;
	/**
	 * Setting a Property again overwrites its earlier value; storing null makes getProperty return
	 * an empty Optional.
	 */
	private Map<Property, String> properties = new HashMap<>();
	private Map<Property, String> secondaryProperties = new HashMap<>();

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public Item getLower() {
		return lower;
	}

	public void setLower(Item lower) {
		this.lower = lower;
	}

	@Override
	public Item getUpper() {
		return upper;
	}

	public void setUpper(Item upper) {
		this.upper = upper;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public Optional<String> getProperty(Property property) {
		return Optional.ofNullable(properties.get(property));
	}

	public void setProperty(Property property, String value) {
		properties.put(property, value);
	}

	@Override
	public Optional<String> getSecondaryProperty(Property property) {
		return Optional.ofNullable(secondaryProperties.get(property));
	}

	public void setSecondaryProperty(Property property, String value) {
		secondaryProperties.put(property, value);
	}
}
