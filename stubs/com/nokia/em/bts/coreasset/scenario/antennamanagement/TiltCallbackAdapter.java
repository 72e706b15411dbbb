// Stand-in for the outside BTS scenario library: receiver of the tilt range scenario's outcome, ignoring it by default.
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

public class TiltCallbackAdapter {
	public void onComplete() {
	}

	public void onFailure(int errorCode) {
	}
}
