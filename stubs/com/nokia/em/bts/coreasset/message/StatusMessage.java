// Stand-in for the outside BTS message library: the state a BTS unit reports (36: ready).
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class StatusMessage extends BtsMessage {
	private final int state;

	public StatusMessage(int scenarioId, int state) {
		super(scenarioId);
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
