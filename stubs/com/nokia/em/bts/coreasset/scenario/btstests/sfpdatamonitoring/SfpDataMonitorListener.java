// Stand-in for the outside BTS scenario library: receiver of the SFP data monitoring scenario's events.
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

public interface SfpDataMonitorListener {
	void onStart();

	void onNodeReceived(SfpDataMonitorEvent event);

	void onStop();

	/** Monitoring could not start. */
	void onFailure(int faultType);

	/** Monitoring ended with a fault. */
	void onFault(int faultType);
}
