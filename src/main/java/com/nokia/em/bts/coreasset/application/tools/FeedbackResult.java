package com.nokia.em.bts.coreasset.application.tools;

/**
 * The result of a tool run on the named BTS or site.
 */
public class FeedbackResult extends OperationResult {

	private final String name;

	public FeedbackResult(String name) {
		this.name = name;
	}

	/**
	 * @return the BTS or site the result is about.
	 */
	public String getName() {
		return name;
	}
}
