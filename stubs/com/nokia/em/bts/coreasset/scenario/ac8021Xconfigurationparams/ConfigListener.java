// Stand-in for the outside BTS scenario library: receiver of the 802.1X configuration scenario's answers.
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

public interface ConfigListener {
	void onParamsChanged(ConfigParamSet params);

	void onParamsSaved(ConfigParamSet params);

	void onSaveFailed(int errorCode);
}
