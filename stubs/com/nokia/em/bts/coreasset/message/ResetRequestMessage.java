// Stand-in for the outside BTS message library: request to reset one unit of the BTS.
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ResetRequestMessage extends BtsMessage {
	/**
	 * @param oom        the OOM number of the BTS configuration
	 * @param resetType  the kind of reset
	 * @param unit       the unit to reset (12 primary, 13 secondary)
	 */
	public ResetRequestMessage(int scenarioId, int oom, int resetType, int unit) {
		super(scenarioId);
	}
}
