// Stand-in for the outside BTS connection library: the BTS's result of a scenario request, its report in the payload.
package com.nokia.em.bts.rp.master.message;

public class ErrorResponse extends BtsMessage {
	private final byte[] payload;

	public ErrorResponse(int scenarioId, byte[] payload) {
		super(scenarioId);
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}
}
