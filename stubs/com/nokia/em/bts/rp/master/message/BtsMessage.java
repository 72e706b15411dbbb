// Stand-in for the outside BTS connection library: a message to or from a BTS.
package com.nokia.em.bts.rp.master.message;

public class BtsMessage {

	/** The part of the BTS a message is meant for. */
	public enum Target {
		BTS, TRS
	}

	private final int scenarioId;

	public BtsMessage(int scenarioId) {
		this(scenarioId, Target.BTS);
	}

	public BtsMessage(int scenarioId, Target target) {
		this.scenarioId = scenarioId;
	}

	/** @return the scenario (transaction) the message belongs to */
	public int getScenarioId() {
		return scenarioId;
	}

	/** @return the text the message carries, null if none */
	protected String getText() {
		return null;
	}
}
