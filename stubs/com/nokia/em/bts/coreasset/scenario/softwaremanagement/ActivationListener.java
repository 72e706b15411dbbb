// Stand-in for the outside BTS scenario library: receiver of the software activation state (1, 2: activated).
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

public interface ActivationListener {
	void stateChanged(int state);
}
