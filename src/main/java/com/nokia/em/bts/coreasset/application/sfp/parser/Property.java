package com.nokia.em.bts.coreasset.application.sfp.parser;

/**
 * The properties of an SFP entry (the link between two sections).
 */
public enum Property {
	LINK_TYPE, LINK_SPEED, BIT_ERROR_RATE, LINE_CODE_VIOLATIONS, LINK_CABLE_DELAY
}
