package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the tag names of the SFP monitor node with the values they stand for: each value's tag is its name in
 * lower camel case (LINK_TYPE: linkType).
 */
public class ConfigLoader {

	public Map<String, Property> loadColumns() {
		return byTag(Property.values());
	}

	public Map<String, Attribute> loadFields() {
		return byTag(Attribute.values());
	}

	public Map<String, SfpMeasurement> loadMeasurements() {
		Map<String, SfpMeasurement> measurements = byTag(SfpMeasurement.values());
		measurements.remove(tagName(SfpMeasurement.EMPTY));
		return measurements;
	}

	private static <E extends Enum<E>> Map<String, E> byTag(E[] values) {
		Map<String, E> tags = new HashMap<>();
		for (E value : values) {
			tags.put(tagName(value), value);
		}
		return tags;
	}

	/**
	 * @param value - enum value
	 * @return the tag name of the value
	 */
	public static String tagName(Enum<?> value) {
		StringBuilder tag = new StringBuilder();
		for (String word : value.name().toLowerCase().split("_")) {
			tag.append(tag.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
		}
		return tag.toString();
	}
}
