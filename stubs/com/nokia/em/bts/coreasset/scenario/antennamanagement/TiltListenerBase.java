// Stand-in for the outside BTS scenario library: receiver of the antenna tilt scenario's outcome.
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

public abstract class TiltListenerBase {
	public abstract void onTiltComplete();

	public abstract void onTiltFailed(int reason);
}
