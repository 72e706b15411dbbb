package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.util.Optional;

/**
 * An SFP record: the link between a lower and an upper item, with its properties.
 */
public interface Record {

	/** @return the id: the ids of the lower and the upper item */
	String getId();

	Item getLower();

	Item getUpper();

	boolean isDeleted();

	Optional<String> getProperty(Property property);

	Optional<String> getSecondaryProperty(Property property);
}
