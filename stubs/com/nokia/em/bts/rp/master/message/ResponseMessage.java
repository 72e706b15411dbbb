// Stand-in for the outside BTS connection library: the BTS's answer whether it accepted a request.
package com.nokia.em.bts.rp.master.message;

public class ResponseMessage extends BtsMessage {
	private final boolean accepted;

	public ResponseMessage(int scenarioId, boolean accepted) {
		super(scenarioId);
		this.accepted = accepted;
	}

	public boolean isAccepted() {
		return accepted;
	}
}
