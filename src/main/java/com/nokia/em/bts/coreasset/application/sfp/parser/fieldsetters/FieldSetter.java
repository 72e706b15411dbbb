/*
 * Dispatches a named field from the SFP node to the object it belongs to: entries, sections,
 * parameters and sub items each have a static setField overload. Plain fields go straight to
 * setters, properties and attributes are found by their camel-case tag names, and dates go through
 * DateParser. The measurement, the histogram stage and the bit rate limits are handed to three
 * FieldSetter subclasses whose overrides of the protected hooks do the work. Unknown names are
 * only logged at debug level and change nothing.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters;

import com.nokia.em.bts.coreasset.application.sfp.parser.Attribute;
import com.nokia.em.bts.coreasset.application.sfp.parser.ConfigLoader;
import com.nokia.em.bts.coreasset.application.sfp.parser.Entry;
import com.nokia.em.bts.coreasset.application.sfp.parser.Property;
import com.nokia.em.bts.coreasset.application.sfp.parser.Section;
import com.nokia.em.bts.coreasset.application.sfp.parser.SfpEnums;
import com.nokia.em.bts.coreasset.application.sfp.parser.SfpParameter;
import com.nokia.em.bts.coreasset.application.sfp.parser.SubItem;
import com.nokia.em.bts.coreasset.application.sfp.parser.XmlTags;
import com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters.diagnostic.DiagnosticEnumSetter;
import com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters.hardware.BitRateLimitSetter;
import com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters.histogram.HistogramEnumSetter;

import java.util.Map;

import org.apache.log4j.Logger;

/*
 * Sets a named field on an entry, a section, a parameter or a sub item: properties and attributes by their tag
 * names, the measurement, the bit rate limits and the histogram stage through their setters, dates through DateParser.
 */
public abstract class FieldSetter {

    private static final Logger LOGGER = Logger.getLogger(FieldSetter.class);
    /**
     * Built once when the class loads, from the enum names in lower camel case: LINK_TYPE is
     * looked up as "linkType".
     */
    private static final Map<String, Property> PROPERTIES = new ConfigLoader().loadColumns();
    private static final Map<String, Attribute> ATTRIBUTES = new ConfigLoader().loadFields();
    /**
     * One shared instance per subclass; the static methods call the protected hooks on these, so
     * the base no-op versions run only if a subclass does not override them.
     */
    private static final FieldSetter DIAGNOSTIC = new DiagnosticEnumSetter();
    private static final FieldSetter HARDWARE = new BitRateLimitSetter();
    private static final FieldSetter HISTOGRAM = new HistogramEnumSetter();

    public static void setField(final Entry entry, final String name, final String value) {
        // "id" and "flag" are checked before the property map, so they win over any property with
        // the same tag.
        if ("id".equals(name)) {
            entry.setId(value);
        } else if (XmlTags.FLAG.equals(name)) {
            // Boolean.valueOf gives true for "true" in any letter case and false for everything
            // else, null included.
            entry.setFlag(Boolean.valueOf(value));
        } else if (PROPERTIES.containsKey(name)) {
            entry.setProperty(PROPERTIES.get(name), value);
        } else {
            LOGGER.debug("Unknown entry field " + name);
        }
    }

    public static void setField(final Section section, final String name, final String value) {
        if ("id".equals(name)) {
            section.setId(value);
        } else if ("bitRateLimit".equals(name)) {
            HARDWARE.setBitRateLimits(section, value);
        } else if (ATTRIBUTES.containsKey(name)) {
            section.setAttribute(ATTRIBUTES.get(name), value);
        } else {
            LOGGER.debug("Unknown section field " + name);
        }
    }

    public static void setField(final SfpParameter parameter, final String name, final String value) {
        // String.valueOf turns a null name into "null", which matches no case, so it is logged
        // instead of throwing NullPointerException.
        switch (String.valueOf(name)) {
            case "name": parameter.setName(value); break;
            case "severity": DIAGNOSTIC.setEnumFromName(parameter, value); break;
            case "description": parameter.setDescription(value); break;
            case "initialValue": parameter.setInitialValue(value); break;
            // Every date field goes through DateParser.parseDate.
            case "initialDate": parameter.setInitialDate(DateParser.parseDate(value)); break;
            case "minimum": parameter.setMinimum(value); break;
            case "minimumDate": parameter.setMinimumDate(DateParser.parseDate(value)); break;
            case "maximum": parameter.setMaximum(value); break;
            case "maximumDate": parameter.setMaximumDate(DateParser.parseDate(value)); break;
            case "current": parameter.setCurrent(value); break;
            case "currentDate": parameter.setCurrentDate(DateParser.parseDate(value)); break;
            case "lowestValue": parameter.setLowestValue(value); break;
            case "highestValue": parameter.setHighestValue(value); break;
            case "date": parameter.setDate(DateParser.parseDate(value)); break;
            default: LOGGER.debug("Unknown parameter field " + name);
        }
    }

    public static void setField(final SubItem subItem, final String name, final String value) {
        if (XmlTags.SUB_ITEM_NAME.equals(name)) {
            subItem.setSystemName(value);
        } else if (XmlTags.SUB_ITEM_VALUE.equals(name)) {
            subItem.setValue(value);
        } else if (XmlTags.SUB_ITEM_TEXT.equals(name)) {
            subItem.setDescriptionText(value);
        } else if (XmlTags.SUB_ITEM_KIND.equals(name)) {
            // Reset first so that a kind naming no ItemKind leaves EMPTY; the match ignores case,
            // so "warning" sets WARNING.
            subItem.setKind(SfpEnums.ItemKind.EMPTY);
            for (final SfpEnums.ItemKind kind : SfpEnums.ItemKind.values()) {
                if (kind.name().equals(value.toUpperCase())) {
                    subItem.setKind(kind);
                }
            }
        } else if ("stage".equals(name)) {
            HISTOGRAM.setEnumFromName(subItem, value);
        } else {
            LOGGER.debug("Unknown sub item field " + name);
        }
    }

    /**
     * Sets the measurement named by the value (DiagnosticEnumSetter).
     */
    protected void setEnumFromName(final SfpParameter parameter, final String measurementName) {
    }

    /**
     * Sets the histogram stage named by the value (HistogramEnumSetter).
     */
    protected void setEnumFromName(final SubItem subItem, final String histogramStageName) {
    }

    /**
     * Sets both bit rate limits (BitRateLimitSetter).
     */
    protected void setBitRateLimits(final Section section, final String bitRateLimit) {
    }
}
