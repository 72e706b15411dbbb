/*
 * Element and field names of the SFP monitor node that the parser and FieldSetter compare node
 * names against.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser;

/**
 * The tag names of the SFP monitor node.
 */
public final class XmlTags {
	public static final String ENTRY = "entry";
	public static final String SECTION = "section";
	public static final String BASE_SECTION = "baseSection";
	public static final String DELTA_SECTION = "deltaSection";
	public static final String LINE_CODE_VIOLATIONS = "lineCodeViolations";
	public static final String FLAG = "flag";
	public static final String SECTION_ID = "sectionId";
	public static final String SUB_ITEM = "subItem";
	/**
	 * These four sub item names are matched by the SubItem overload of FieldSetter.setField.
	 */
	public static final String SUB_ITEM_NAME = "name";
	public static final String SUB_ITEM_VALUE = "value";
	public static final String SUB_ITEM_TEXT = "text";
	public static final String SUB_ITEM_KIND = "kind";

	private XmlTags() {
	}
}
