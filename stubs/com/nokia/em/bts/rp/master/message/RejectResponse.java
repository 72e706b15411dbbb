// Stand-in for the outside BTS connection library: the BTS refuses a scenario request.
package com.nokia.em.bts.rp.master.message;

public class RejectResponse extends BtsMessage {
	public RejectResponse(int scenarioId) {
		super(scenarioId);
	}
}
