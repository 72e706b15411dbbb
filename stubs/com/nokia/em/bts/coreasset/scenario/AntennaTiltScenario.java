// Stand-in for the outside BTS scenario library: the antenna tilt range scenario, answered by the stand-in BTS's <tilt> data.
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.coreasset.scenario.antennamanagement.TiltCallbackAdapter;
import com.nokia.em.bts.rp.master.connection.BtsConnection;

public class AntennaTiltScenario extends ConnectionScenario {

	public AntennaTiltScenario(BtsConnection connection) {
		super(connection);
	}

	/** @return the scenario that sets the unit's minimum and maximum tilt; on success the BTS notifies the unit's state */
	public Scenario createTiltRangeTask(final TiltCallbackAdapter listener, final int unitId, float minAngle, float maxAngle) {
		return new Scenario(connection) {
			protected void answer() {
				answerTilt(unitId, listener::onComplete, listener::onFailure);
			}
		};
	}
}
