// Stand-in for the outside BTS scenario library: makes the scenarios the tools run on a BTS.
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.ConfigListener;
import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.ConfigParamSet;
import com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring.SfpDataMonitorListener;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.ActivationListener;
import com.nokia.em.bts.rp.master.filetransfer.TransferListener;

import java.io.File;
import java.io.IOException;

public interface ScenarioFactory {
	/** @return the SFP data monitoring scenario */
	Scenario createScenario(SfpDataMonitorListener listener);

	/** @return the software update scenario: transfers the file, then activates it when asked */
	Scenario createUpdate(TransferListener transferListener, ActivationListener activationListener, File file, boolean activate);

	/** @return the scenario that writes the 802.1X configuration parameters */
	Scenario create(ConfigListener listener, ConfigParamSet params);

	/** Writes the BTS's report (a RAML document) into the file. */
	void captureReport(File file) throws IOException;
}
