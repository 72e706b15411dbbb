package com.nokia.em.bts.coreasset.application.sfp.parser;

/**
 * The value of a link as the report shows it: the current value and the range measured so far.
 */
public class LinkValue {

	private final String value;
	private final String lowest;
	private final String highest;

	public LinkValue(String value, String lowest, String highest) {
		this.value = value;
		this.lowest = lowest;
		this.highest = highest;
	}

	public String getValue() {
		return value;
	}

	public String getLowest() {
		return lowest;
	}

	public String getHighest() {
		return highest;
	}
}
