package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The link of a section to one measurement: its values, range and sub items.
 */
public interface Link extends Serializable {

	/** @return the name: the id of the section the link belongs to */
	String getName();

	SfpMeasurement getSeverity();

	String getDescription();

	ParameterValue getInitialValue();

	ParameterValue getMinimum();

	ParameterValue getMaximum();

	ParameterValue getCurrent();

	String getLowestValue();

	String getHighestValue();

	List<ParameterEntry> getEntries();

	Date getDate();

	/** @return the value shown in the report: the current value and the range measured so far */
	default LinkValue getLinkValue() {
		return new LinkValue(getCurrent().getValue(), getLowestValue(), getHighestValue());
	}

	/** @return the type of the values: the unit of the measurement */
	default String getType() {
		return getSeverity().getUnit();
	}
}
