package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.util.List;
import java.util.Optional;

/**
 * One end of an SFP record: a module with its attributes and the links of its measurements.
 */
public interface Item {

	String getId();

	boolean isDeleted();

	Optional<String> getAttribute(Attribute attribute);

	Optional<String> getSecondaryAttribute(Attribute attribute);

	/** @return the link of the measurement, or null */
	Link getLink(SfpMeasurement measurement);

	List<Link> getLinks();
}
