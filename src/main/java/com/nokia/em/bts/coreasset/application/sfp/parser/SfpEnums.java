package com.nokia.em.bts.coreasset.application.sfp.parser;

/**
 * Enumerations of the SFP model.
 */
public final class SfpEnums {

	/** The kind of a sub item of a parameter. */
	public enum ItemKind {
		EMPTY, ALARM, WARNING, INFO
	}

	private SfpEnums() {
	}
}
