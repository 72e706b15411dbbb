/*
 * Applies an XML change document to a caller-supplied list of records: parse reads the text of a
 * DOM node, streams it with StAX, and sends each record element to entry, item or link handling
 * according to its type attribute. Each handler either applies a delete in place, or reads the
 * child field elements into a new object and merges it into existing state according to the
 * record's create or update action. The nested parsers share the reader, the current id and
 * action, the entries list, the pending items and links, and the two sections built for the
 * current entry. After the last event, EntryLinker.link receives the entries together with the
 * pending items and links.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters.FieldSetter;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * One instance holds the parser state between the nested parse methods. itemsById and links are
 * never cleared, so they carry over between calls to parse.
 */
public class SfpParser implements SfpMerger {
  private static final String EMPTY_TEXT = "";

  protected static final String ROOT_KEY;
  private static final String DEFAULT_KEY;
  private static final String EMPTY_VALUE = "";

  /**
   * Set by parseStream and advanced by every parse method, so each nested parser resumes exactly
   * where its caller stopped.
   */
  private XMLStreamReader xmlReader;
  /**
   * Taken from the attributes of the latest record element. The process and store methods read
   * these fields instead of taking parameters.
   */
  private String currentId;
  private String currentAction;
  private Logger logger = Logger.getLogger(this.getClass());

  /**
   * parse replaces this with the caller's list, which is then changed in place and returned.
   */
  private List<Record> entries = new ArrayList<Record>();
  /**
   * Sections created by item records in the document, keyed by id.
   */
  private Map<String, Item> itemsById = new HashMap<String, Item>();
  private List<Link> links = new ArrayList<Link>();

  /**
   * Built fresh by parseEntry for each entry record, then read by findMatching and copyEntry for
   * that same entry.
   */
  private Section lowerSection;
  private Section upperSection;


  private List<Record> parseStream(InputStream xmlStream) throws XMLStreamException {
    XMLInputFactory inputFactory = XMLInputFactory.newInstance();
    // Stops the reader from resolving external entities referenced in the input.
    inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    xmlReader = inputFactory.createXMLStreamReader(xmlStream);
    return parseDocument();
  }

  @Override
  public List<Record> parse(Node root, List<Record> initialEntries) {
    try {
      // The XML arrives as the node's text content. It is trimmed and turned into bytes with the
      // platform default charset before streaming.
      String xmlData = root.getTextContent().trim();
      entries = initialEntries;
      return parseStream(new ByteArrayInputStream(xmlData.getBytes()));
    } catch (Exception exception) {
      logger.error(strings[7], exception);
      return initialEntries;
    }
  }

  /**
   * Only the start elements reached here are dispatched. Nested parsers consume their own child
   * events, so this loop continues after the record they finished. Linking runs once, after the
   * stream ends.
   */
  private List<Record> parseDocument() throws XMLStreamException {
    while (xmlReader.hasNext()) {
      xmlReader.next();
      if (xmlReader.getEventType() == XMLStreamConstants.START_ELEMENT) {
        processStartElement(xmlReader.getLocalName());
      }
    }
    EntryLinker.link(this, entries, new ArrayList<Item>(itemsById.values()), links);
    return entries;
  }

  /**
   * Each record type reads its id and action from its own pair of attributes. An unknown type is
   * skipped and leaves currentId and currentAction as the previous record set them.
   */
  private void processStartElement(String elementName) throws XMLStreamException {
    if (strings[14].equals(elementName)) {
      String recordType = xmlReader.getAttributeValue(null, strings[18]);
      if (strings[13].equals(recordType)) {
        currentId = xmlReader.getAttributeValue(null, strings[15]);
        currentAction = xmlReader.getAttributeValue(null, strings[9]);
        processEntry();
      } else if (strings[12].equals(recordType)) {
        currentId = xmlReader.getAttributeValue(null, strings[17]);
        currentAction = xmlReader.getAttributeValue(null, strings[8]);
        processItem();
      } else if (strings[16].equals(recordType)) {
        currentId = xmlReader.getAttributeValue(null, strings[10]);
        currentAction = xmlReader.getAttributeValue(null, strings[11]);
        processLink();
      }
    }
  }

  /**
   * Any action other than the delete string, including a missing one, goes to parseEntry.
   */
  private void processEntry() throws XMLStreamException {
    if (Action.DELETE.toString().equals(currentAction)) {
      markDeleted();
    } else {
      parseEntry();
    }
  }

  private void processItem() throws XMLStreamException {
    if (Action.DELETE.toString().equals(currentAction)) {
      deleteRelated();
    } else {
      parseItem();
    }
  }

  private void processLink() throws XMLStreamException {
    if (Action.DELETE.toString().equals(currentAction)) {
      removeReferences();
    } else {
      parseLink();
    }
  }

  /**
   * Looks up the entry by record id and sets a flag rather than removing it, so a later create for
   * the same section pair can revive it in storeEntry.
   */
  private void markDeleted() {
    Entry existingEntry = (Entry) findByKey();
    if (existingEntry != null) {
      existingEntry.setDeleted(true);
    }
  }

  /**
   * Reads field children until the closing record element. Two labels set the lower and upper
   * section ids, and every other label goes to FieldSetter. getElementText leaves the reader on
   * the child's end element, so the next pass sees the next sibling. If the stream ends first,
   * nothing is stored.
   */
  private void parseEntry() throws XMLStreamException {
    Entry newEntry = new Entry();
    lowerSection = new Section();
    upperSection = new Section();

    while (xmlReader.hasNext()) {
      int eventType = xmlReader.next();
      if (eventType == XMLStreamConstants.START_ELEMENT && EMPTY_TEXT.equals(xmlReader.getLocalName())) {
        String label = xmlReader.getAttributeValue(null, strings[25]);
        String value = xmlReader.getElementText();

        if (strings[24].equals(label)) {
          lowerSection.setId(value);
        } else if (strings[23].equals(label)) {
          upperSection.setId(value);
        } else {
          FieldSetter.setField(newEntry, label, value);
        }
      }

      if (eventType == XMLStreamConstants.END_ELEMENT && strings[26].equals(xmlReader.getLocalName())) {
        storeEntry(newEntry);
        return;
      }
    }
  }

  /**
   * Marks every section carrying the current id, whether it is attached to an entry or pending in
   * itemsById.
   */
  private void deleteRelated() {
    for (Item item : findItems(currentId)) {
      ((Section) item).markDeleted();
    }
  }

  private void parseItem() throws XMLStreamException {
    Section newSection = new Section();
    // The record id is set through FieldSetter under a stored label before any children are read.
    FieldSetter.setField(newSection, strings[20], currentId);

    while (xmlReader.hasNext()) {
      int eventType = xmlReader.next();
      if (eventType == XMLStreamConstants.START_ELEMENT && EMPTY_TEXT.equals(xmlReader.getLocalName())) {
        String label = xmlReader.getAttributeValue(null, strings[21]);
        String value = xmlReader.getElementText();
        FieldSetter.setField(newSection, label, value);
      }

      if (eventType == XMLStreamConstants.END_ELEMENT && strings[19].equals(xmlReader.getLocalName())) {
        storeItem(newSection);
        return;
      }
    }
  }

  /**
   * For every entry, deleted or not, checks each SfpMeasurement slot on both sections and removes
   * the link whose name equals the current id.
   */
  private void removeReferences() {
    for (Record entry : entries) {
      Section lower = (Section) entry.getLower();
      Section upper = (Section) entry.getUpper();
      for (SfpMeasurement measurement : SfpMeasurement.values()) {
        Link link = lower.getLink(measurement);
        if (link != null && link.getName().equals(currentId)) {
          lower.removeLink(measurement);
        }
        link = upper.getLink(measurement);
        if (link != null && link.getName().equals(currentId)) {
          upper.removeLink(measurement);
        }
      }
    }
  }

  /**
   * Children are either plain fields or a group element. A group whose label matches is handed to
   * parseSubItems, which consumes it up to its end.
   */
  private void parseLink() throws XMLStreamException {
    SfpParameter newLink = new SfpParameter();
    FieldSetter.setField(newLink, strings[6], currentId);

    while (xmlReader.hasNext()) {
      int eventType = xmlReader.next();
      if (eventType == XMLStreamConstants.START_ELEMENT) {
        if (EMPTY_TEXT.equals(xmlReader.getLocalName())) {
          String label = xmlReader.getAttributeValue(null, strings[2]);
          String value = xmlReader.getElementText();
          if (strings[3].equals(label) && EMPTY_TEXT.equals(value)) {
            value = EMPTY_VALUE + value;
          }
          FieldSetter.setField(newLink, label, value);
        } else if (strings[4].equals(xmlReader.getLocalName())) {
          String label = xmlReader.getAttributeValue(null, strings[0]);
          if (strings[1].equals(label)) {
            parseSubItems(newLink);
          }
        }
      }

      if (eventType == XMLStreamConstants.END_ELEMENT && strings[5].equals(xmlReader.getLocalName())) {
        storeLink(newLink);
        return;
      }
    }
  }

  /**
   * Linear search that returns the first record whose own id equals currentId, or null.
   */
  private Record findByKey() {
    for (Record individual : entries) {
      if (individual.getId().equals(currentId)) {
        return individual;
      }
    }
    return null;
  }

  /**
   * Matches on the lower and upper section ids, not on the record id. For example, an existing
   * entry with sections A and B matches a new A/B create even if the new record id differs;
   * copyEntry then overwrites the id.
   */
  private Record findMatching() {
    for (Record individual : entries) {
      String lower = individual.getLower().getId();
      String upper = individual.getUpper().getId();
      if (lower.equals(lowerSection.getId()) && upper.equals(upperSection.getId())) {
        return individual;
      }
    }
    return null;
  }

  /**
   * A duplicate create id replaces the earlier pending section. An update copies attributes into
   * every section with that id and does nothing when none exists.
   */
  private void storeItem(Section section) {
    if (currentAction.equals(Action.CREATE.toString())) {
      itemsById.put(section.getId(), section);
    }

    if (currentAction.equals(Action.UPDATE.toString())) {
      for (Item item : findItems(section.getId())) {
        copyCommonFields(section, item);
      }
    }
  }

  /**
   * A create appends a new Entry or revives the matched one, then copies into it. An update only
   * refreshes the link cable delay, and only when a match exists.
   */
  private void storeEntry(Entry newEntry) {
    Entry existingEntry = (Entry) findMatching();

    if (currentAction.equals(Action.CREATE.toString())) {
      if (existingEntry == null) {
        existingEntry = new Entry();
        entries.add(existingEntry);
      } else {
        existingEntry.setDeleted(false);
      }

      copyEntry(newEntry, existingEntry);
    }

    if (existingEntry != null && currentAction.equals(Action.UPDATE.toString())) {
      copyLinkCableDelay(newEntry, existingEntry);
    }
  }

  /**
   * The attached sections carry only their ids from parseEntry. Their other attributes come from
   * item records.
   */
  private void copyEntry(Entry newEntry, Entry existingEntry) {
    FieldSetter.setField(existingEntry, strings[22], currentId);
    existingEntry.setLower(lowerSection);
    existingEntry.setUpper(upperSection);
    copyLinkCableDelay(newEntry, existingEntry);
  }

  /**
   * The primary value is copied only when present, but the secondary value is always overwritten.
   * For example, an absent secondary sets null on the existing entry.
   */
  private void copyLinkCableDelay(Entry newEntry, Entry existingEntry) {
    Optional<String> linkCableDelay = newEntry.getProperty(Property.LINK_CABLE_DELAY);
    if (linkCableDelay.isPresent()) {
      existingEntry.setProperty(Property.LINK_CABLE_DELAY, linkCableDelay.orElse(EMPTY_VALUE));
    }
    Optional<String> secondaryLinkCableDelay = newEntry.getSecondaryProperty(Property.LINK_CABLE_DELAY);
    existingEntry.setSecondaryProperty(Property.LINK_CABLE_DELAY, secondaryLinkCableDelay.orElse(null));
  }

  /**
   * Searches both sides of every entry, then the pending map. An entry whose lower and upper
   * sections share the id contributes two items.
   */
  private List<Item> findItems(String idToFind) {
    List<Item> foundItems = new ArrayList<Item>();
    for (Record individual : entries) {
      Item lower = individual.getLower();
      Item upper = individual.getUpper();
      if (lower.getId().equals(idToFind)) {
        foundItems.add(lower);
      }
      if (upper.getId().equals(idToFind)) {
        foundItems.add(upper);
      }
    }

    if (itemsById.get(idToFind) != null) {
      foundItems.add(itemsById.get(idToFind));
    }
    return foundItems;
  }

  /**
   * Each start of one element begins a fresh SubItem, and field children fill it. The end of a
   * second element appends it to the link, and the end of a third stops the loop.
   */
  private void parseSubItems(SfpParameter newLink) throws XMLStreamException {
    SubItem subitem = new SubItem();
    while (xmlReader.hasNext()) {
      int eventType = xmlReader.next();
      if (eventType == XMLStreamConstants.START_ELEMENT) {
        if (strings[28].equals(xmlReader.getLocalName())) {
          subitem = new SubItem();
        } else if (EMPTY_TEXT.equals(xmlReader.getLocalName())) {
          String label = xmlReader.getAttributeValue(null, strings[30]);
          String value = xmlReader.getElementText();
          FieldSetter.setField(subitem, label, value);
        }
      }

      if (eventType == XMLStreamConstants.END_ELEMENT && strings[31].equals(xmlReader.getLocalName())) {
        newLink.addEntry(subitem);
      } else if (eventType == XMLStreamConstants.END_ELEMENT && strings[29].equals(xmlReader.getLocalName())) {
        break;
      }
    }
  }

  /**
   * Actions other than create and update drop the parsed link.
   */
  private void storeLink(SfpParameter newLink) {
    if (currentAction.equals(Action.CREATE.toString())) {
      addLink(newLink);
    }

    if (currentAction.equals(Action.UPDATE.toString())) {
      updateLink(newLink);
    }
  }

  /**
   * Links whose severity is SfpMeasurement.EMPTY are never kept.
   */
  public void addLink(SfpParameter newLink) {
    if (newLink.getSeverity() != SfpMeasurement.EMPTY) {
      links.add(newLink);
    }
  }

  /**
   * Each value or date is copied only when the update flags it as set. Sub-entries are replaced
   * wholesale only when the update has some, so an update with none keeps the old ones.
   */
  public void updateLink(SfpParameter updatedLink) {
    SfpParameter existingLink = (SfpParameter) findLink(updatedLink.getName());
    if (existingLink == null) {
      return;
    }
    if (updatedLink.isMinimumSet()) {
      existingLink.setMinimum(updatedLink.getMinimum().getValue());
    }
    if (updatedLink.isMinimumDateSet()) {
      existingLink.setMinimumDate(updatedLink.getMinimum().getDate());
    }
    if (updatedLink.isInitialValueSet()) {
      existingLink.setInitialValue(updatedLink.getInitialValue().getValue());
    }
    if (updatedLink.isInitialDateSet()) {
      existingLink.setInitialDate(updatedLink.getInitialValue().getDate());
    }
    if (updatedLink.getEntries().size() > 0) {
      existingLink.clearEntries();
      for (ParameterEntry item : updatedLink.getEntries()) {
        existingLink.addEntry(item);
      }
    }
    if (updatedLink.isCurrentSet()) {
      existingLink.setCurrent(updatedLink.getCurrent().getValue());
    }
    if (updatedLink.isCurrentDateSet()) {
      existingLink.setCurrentDate(updatedLink.getCurrent().getDate());
    }
    if (updatedLink.isMaximumSet()) {
      existingLink.setMaximum(updatedLink.getMaximum().getValue());
    }
    if (updatedLink.isMaximumDateSet()) {
      existingLink.setMaximumDate(updatedLink.getMaximum().getDate());
    }
    if (updatedLink.getDescription() != null) {
      existingLink.setDescription(updatedLink.getDescription());
    }
  }

  /**
   * Skips deleted entries and checks lower before upper; the first match wins. Links created
   * earlier in the same document are still in the links list, so this search does not find them.
   */
  private Link findLink(String name) {
    for (Record individual : entries) {
      if (individual.isDeleted()) {
        continue;
      }

      Item lower = individual.getLower();
      Item upper = individual.getUpper();
      for (Link matchingLink : lower.getLinks()) {
        if (matchingLink.getName().equals(name)) {
          return matchingLink;
        }
      }
      for (Link matchingLink : upper.getLinks()) {
        if (matchingLink.getName().equals(name)) {
          return matchingLink;
        }
      }
    }

    return null;
  }

  /**
   * Eleven attributes are copied when present on the source. The four bit-rate ones also copy
   * their secondary values. Absent attributes leave the target unchanged.
   */
  private void copyCommonFields(Section source, Item target) {
    Section other = (Section) target;
    Arrays.asList(new Attribute[] { Attribute.COMPLIANCE_CODE, Attribute.CONNECTOR_TYPE, Attribute.LINK_BIT_RATE,
        Attribute.LOWER_BIT_RATE_LIMIT, Attribute.NOMINAL_BIT_RATE, Attribute.PART_NUMBER, Attribute.REVISION,
        Attribute.RX_POWER_MEASUREMENT, Attribute.SERIAL_NUMBER, Attribute.UPPER_BIT_RATE_LIMIT,
        Attribute.VENDOR }).forEach(attribute -> source.getAttribute(attribute).ifPresent(
            toCopy -> other.setAttribute(attribute, toCopy)));

    Arrays.asList(new Attribute[] { Attribute.LINK_BIT_RATE, Attribute.NOMINAL_BIT_RATE,
        Attribute.UPPER_BIT_RATE_LIMIT, Attribute.LOWER_BIT_RATE_LIMIT }).forEach(attribute -> source
            .getSecondaryAttribute(attribute).ifPresent(toCopy -> other.setSecondaryAttribute(attribute, toCopy)));
  }

  @Override
  public String stripSuffix(String fileName) {
    // Cuts from the last occurrence of a stored marker to the end. If the marker is absent,
    // lastIndexOf gives -1 and substring throws StringIndexOutOfBoundsException.
    return fileName.substring(0, fileName.lastIndexOf(strings[27]));
  }

  /**
   * Element, attribute and label names and the suffix marker, indexed by the methods above and
   * filled once in the static block.
   */
  private final static String[] strings;

  static {
    // Runs at class load. The final statics must be assigned here before any instance uses them.
    ROOT_KEY = decode("");
    DEFAULT_KEY = decode("");
    strings = new String[] {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
  }

  // Reverses the repeating XOR mask applied to the stored string constants.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      // The mask repeats every five characters: indices 0 and 1 use 48, 2 and 3 use 90, and 4 uses
      // 77. For example, index 7 gives 7 % 5 = 2, so mask 90.
      switch (index % 5) {
        case 0:
          mask = 48;
          break;
        case 1:
          mask = 48;
          break;
        case 2:
          mask = 90;
          break;
        case 3:
          mask = 90;
          break;
        default:
          mask = 77;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    // Interning returns the pooled instance, so equal decoded constants share one object.
    return new String(chars).intern();
  }
}
