/*
 * Builds Entry and Section objects for the SFP parser from flat key/value pairs and from DOM
 * nodes, using tag-name maps that ConfigLoader fills in the constructor. applyField handles entry
 * keys: it rebuilds the entry id from its two sections and adds line code violations onto the
 * total kept in the matching record from setRecords. applyNode handles section children; a
 * measurement node becomes an SfpParameter filled by walking its children through parseNode and
 * dispatchNodeValue, with sub-items handled by parseItemNode and applyItemNode. The shared
 * currentDescription and timestamp fields carry state across these calls.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used as a factory, to build entry objects for the SFP parser
 */

public class SfpEntryFactory {
	/**
	 * Tag-name lookup maps from ConfigLoader; applyField and applyNode check a key against them
	 * before trying suffix rules.
	 */
	private Map<String, Property> columnsByName;
	private Map<String, Attribute> fieldsByName;
	private Map<String, SfpMeasurement> measurementsByName;
	/**
	 * Records searched by id in getLineCodeViolations; the list stays empty until setRecords is
	 * called.
	 */
	private List<Record> records;
	/**
	 * Fallback minimum date for parameters that have none, set at construction and by
	 * updateTimestamp.
	 */
	Date timestamp;
	private Logger logger;
	/**
	 * Holds a measurement's description while its children are walked, so a description child can
	 * replace the node's own text.
	 */
	private String currentDescription;

	// --------------------------------------------------
	// --- Initialization ---
	// --------------------------------------------------
	public SfpEntryFactory() {
		// These empty maps are replaced by the loader's results below.
		columnsByName = new HashMap<>();
		fieldsByName = new HashMap<>();
		measurementsByName = new HashMap<>();
		records = new ArrayList<>();
		logger = Logger.getLogger(this.getClass());

		ConfigLoader loader = new ConfigLoader();
		columnsByName = loader.loadColumns();
		fieldsByName = loader.loadFields();
		measurementsByName = loader.loadMeasurements();
		this.updateTimestamp();
	}

	/**
	 * @brief Updates the timestamp to the current time
	 */
	public void updateTimestamp() {
		timestamp = new Date();
	}

	/**
	 * @brief Sets the records
	 * @param records - records to be set
	 */
	public void setRecords(List<Record> records) {
		// Replaces the list that getLineCodeViolations searches.
		this.records = records;
	}

	// --------------------------------------------------
	// --- Parsers ---
	// --------------------------------------------------
	/**
	 * @param entry - entry to be filled
	 * @param key - name of the field
	 * @param value - value of the field
	 * @brief Applies a single key/value pair to the entry, using a Section for the section keys
	 */
	public void applyField(Entry entry, String key, String value) {
		// Each section key rebuilds the id from both halves, so base and delta may arrive in
		// either order; after only the base, the id is the base, the separator and an empty delta.
		if (XmlTags.BASE_SECTION.equals(key)) {
			Section part = new Section();
			part.setId(value);
			entry.setLower(part);
			mergeParts(entry);
		} else if (XmlTags.DELTA_SECTION.equals(key)) {
			Section part = new Section();
			part.setId(value);
			entry.setUpper(part);
			mergeParts(entry);
		} else if (XmlTags.LINE_CODE_VIOLATIONS.equals(key)) {
			BigInteger partial;
			try {
				// A malformed count is logged and treated as zero, leaving the total unchanged.
				partial = new BigInteger(value);
			} catch (NumberFormatException e) {
				logger.error(lookupStrings[6]);
				partial = BigInteger.ZERO;
			}

			// Adds onto the stored record's value, not onto the entry's own property: a record
			// holding 5 and a value of "3" give 8. The entry id must already be set, or the lookup
			// yields zero.
			BigInteger total = getLineCodeViolations(entry).add(partial);
			entry.setProperty(Property.LINE_CODE_VIOLATIONS, String.valueOf(total));
		} else if (columnsByName.containsKey(key)) {
			entry.setProperty(columnsByName.get(key), value);
		} else if (key.endsWith(lookupStrings[4])) {
			// The column name is the text before the marker, and the value goes in as a secondary
			// property.
			String code = key.substring(0, key.indexOf(lookupStrings[5]));
			entry.setSecondaryProperty(columnsByName.get(code), value);
		} else if (XmlTags.FLAG.equals(key)) {
			entry.setFlag(Boolean.valueOf(value));
		} else {
			logger.error(lookupStrings[7] + key);
		}
	}

	/**
	 * @param entry - entry whose record is looked up
	 * @return the line code violations of the matching record, or zero if there is none
	 * @brief Looks up the line code violations already stored for the entry
	 */
	public BigInteger getLineCodeViolations(Entry entry) {
		// Zero when the id is missing or empty or when no record matches; the first matching
		// record wins, and a record without the property counts as "0".
		BigInteger result = BigInteger.ZERO;
		if (entry.getId() != null && !entry.getId().isEmpty()) {
			for (Record record : records) {
				if (entry.getId().equals(record.getId())) {
					result = new BigInteger(record.getProperty(Property.LINE_CODE_VIOLATIONS).orElse("0"));
					break;
				}
			}
		} else {
			logger.error(lookupStrings[23]);
		}
		return result;
	}

	private void mergeParts(Entry entry) {
		// An absent half contributes an empty string to the id.
		String basePart = "";
		String deltaPart = "";
		if (entry.getLower() != null) {
			basePart = entry.getLower().getId();
		}
		if (entry.getUpper() != null) {
			deltaPart = entry.getUpper().getId();
		}

		entry.setId(basePart + lookupStrings[3] + deltaPart);
	}

	/**
	 * @param section - section to be filled
	 * @param node - node to be parsed
	 * @brief Parses a Section node as part of an Entry
	 */
	public void applyNode(Section section, Node node) {
		String key = node.getNodeName();
		// getTextContent joins the text of all descendants, so a measurement node's value includes
		// its children's text.
		String value = node.getTextContent();

		if (XmlTags.SECTION_ID.equals(key)) {
			section.setId(value);
		} else if (fieldsByName.containsKey(key)) {
			section.setAttribute(fieldsByName.get(key), value);
		} else if (key.endsWith(lookupStrings[2])) {
			String code = key.substring(0, key.indexOf(lookupStrings[1]));
			section.setSecondaryAttribute(fieldsByName.get(code), dispatchNodeValueText(key, value));
		} else if (measurementsByName.containsKey(key)) {

			// The whole node text becomes a provisional description; a description child met in
			// the loop below may overwrite it.
			currentDescription = value;
			SfpParameter parameter = new SfpParameter();

			// The name is set only if the section id is already known, so the id node has to come
			// before measurement nodes.
			if (section.getId() != null && !section.getId().isEmpty()) {
				parameter.setName(section.getId());
			}

			NodeList children = node.getChildNodes();
			int j = 0;
			while (j < children.getLength()) {
				parseNode(children.item(j), parameter);
				j++;
			}

			parameter.setSeverity(measurementsByName.get(key));
			parameter.setDescription(currentDescription);
			// Uses the factory's timestamp when no child supplied a minimum date.
			if (!parameter.isMinimumDateSet()) {
				parameter.setMinimumDate(timestamp);
			}
			section.addLink(parameter);
		} else {
			logger.error(lookupStrings[0] + key);
		}
	}

	/**
	 * @param node - child node of a parameter element
	 * @param parameter - parameter to be filled
	 * @brief Parses a non-empty child node into the parameter
	 */
	public void parseNode(Node node, SfpParameter parameter) {
		String key = node.getNodeName();
		String value = node.getTextContent();

		// Whitespace-only children, such as text between elements, are skipped.
		if (value.trim().isEmpty()) {
			return;
		}
		value = dispatchNodeValueText(key, value);
		dispatchNodeValue(node, parameter, key, value);
	}

	private String dispatchNodeValueText(String key, String value) {
		// For one key, a blank value is replaced by a default. parseNode has already returned on
		// blank values, so this takes effect only on applyNode's secondary-attribute path.
		if (lookupStrings[21].equals(key)) {
			if ("".equals(value.trim())) {
				value = lookupStrings[22];
			}
		}
		return value;
	}

	private void dispatchNodeValue(Node node, SfpParameter parameter, String key, String value) {
		// The first matching key wins; unmatched keys are ignored without logging.
		if (lookupStrings[12].equals(key)) {
			parameter.setCurrentDate(parseDate(value));
		} else if (lookupStrings[11].equals(key)) {
			parameter.setInitialDate(parseDate(value));
		} else if (lookupStrings[10].equals(key)) {
			currentDescription = value;
		} else if (lookupStrings[9].equals(key)) {
			parameter.setMinimumDate(parseDate(value));
		} else if (lookupStrings[8].equals(key)) {
			parameter.setHighestValue(value);
		} else if (lookupStrings[13].equals(key)) {
			parameter.setMaximum(value);
		} else if (lookupStrings[14].equals(key)) {
			parameter.setMaximumDate(parseDate(value));
		} else if (lookupStrings[15].equals(key)) {
			parameter.setCurrent(value);
		} else if (lookupStrings[16].equals(key)) {
			parameter.setDate(parseDate(value));
		} else if (lookupStrings[17].equals(key)) {
			parameter.setMinimum(value);
		} else if (lookupStrings[18].equals(key)) {
			parameter.setLowestValue(value);
		} else if (lookupStrings[20].equals(key)) {
			parameter.setInitialValue(value);
		} else if (lookupStrings[19].equals(key)) {
			NodeList children = node.getChildNodes();
			int j = 0;
			while (j < children.getLength()) {
				parseItemNode(children.item(j), parameter);
				j++;
			}
		}
	}

	private Date parseDate(String date) {
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between calls.
		DateFormat formatter = new SimpleDateFormat(lookupStrings[24]);
		Date parsedDate;
		try {
			parsedDate = formatter.parse(date);
		} catch (ParseException e) {
			// An unparseable date is logged and null is passed on to the setter.
			parsedDate = null;
			logger.error(lookupStrings[25]);
		}
		return parsedDate;
	}

	private void parseItemNode(Node node, SfpParameter parameter) {
		String key = node.getNodeName();
		// Only sub-item elements are used; other children, including text nodes, are ignored.
		if (XmlTags.SUB_ITEM.equals(key)) {
			SubItem subItem = new SubItem();
			NodeList children = node.getChildNodes();
			int i = 0;
			while (i < children.getLength()) {
				applyItemNode(children.item(i), subItem);
				i++;
			}
			parameter.addEntry(subItem);
		}
	}

	private void applyItemNode(Node node, SubItem subItem) {
		String key = node.getNodeName();
		String value = node.getTextContent();

		if (XmlTags.SUB_ITEM_NAME.equals(key)) {
			subItem.setSystemName(value);
		} else if (XmlTags.SUB_ITEM_VALUE.equals(key)) {
			subItem.setValue(value);
		} else if (XmlTags.SUB_ITEM_TEXT.equals(key)) {
			subItem.setDescriptionText(value);
		} else if (XmlTags.SUB_ITEM_KIND.equals(key)) {
			// Matching is case-insensitive on the value side, so "empty" becomes "EMPTY" and
			// selects EMPTY; an unknown kind also falls back to EMPTY.
			for (SfpEnums.ItemKind k : SfpEnums.ItemKind.values()) {
				if (k.name().equals(value.toUpperCase())) {
					subItem.setKind(k);
					return;
				}
			}
			subItem.setKind(SfpEnums.ItemKind.EMPTY);
		}
	}

	// --------------------------------------------------
	// --- Variables ---
	// --------------------------------------------------
	private static final String EMPTY_TEXT = "";
	private static final String EMPTY_VALUE = "";

	/**
	 * Filled once when the class loads; methods read entries by index.
	 */
	private static final String[] lookupStrings;
	static {
		// Each character of the encoded strings is XOR-ed with a repeating five-value key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// The key cycles with the character position: position 0 uses 126, and position 7
				// gives 7 % 5 = 2 and uses 121.
				switch (pos % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 121;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// Interning makes equal decoded strings share one instance.
			decoded[index] = new String(chars).intern();
		}
		lookupStrings = decoded;
	}
}
