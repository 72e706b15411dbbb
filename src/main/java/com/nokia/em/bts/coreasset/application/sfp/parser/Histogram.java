package com.nokia.em.bts.coreasset.application.sfp.parser;

/**
 * The histogram of a measurement, whose stages the sub items fall into.
 */
public final class Histogram {

	/** The stage of a sub item in the histogram. */
	public enum Stage {
		EMPTY, LOW, NORMAL, HIGH
	}

	private Histogram() {
	}
}
