package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.util.AssetLogger;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.bts.coreasset.configuration.AntennaUnit;
import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.bts.coreasset.scenario.ConnectionScenario;
import com.nokia.em.poseidon.frameworks.raml.RamlDocument;
import com.nokia.em.poseidon.frameworks.raml.RamlElement;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;

import java.io.File;
import java.io.IOException;

/**
 * Common base of the antenna tilt tools: finds the antenna unit a tilt is meant for, names it,
 * reads its state and writes the SCF file for the delta SCF run.
 */
public abstract class BaseTiltSingle extends ToolBase {

	/** Time the antenna takes to tilt by one degree, in milliseconds. */
	protected static final int APS_TILT_COMPLETION_TIME_1DEGREE_VARIABLE = 5000;

	/** True when the units are given by unit id, false when by serial number. */
	protected boolean unitIdMode;

	/**
	 * Selects how the units are given.
	 * @param unitIdMode   true for unit ids, false for serial numbers
	 */
	protected void setUnitIdMode(boolean unitIdMode) {
		this.unitIdMode = unitIdMode;
	}

	/**
	 * Finds the antenna unit of the BTS configuration that the tilt is meant for.
	 * @param   config   BtsConfig
	 * @param   tilt     TiltRange
	 * @return           the antenna unit, or null if there is none
	 */
	protected AntennaUnit findAntennaUnit(BtsConfig config, TiltRange tilt) {
		for (AntennaUnit unit : config.getAntennaUnits()) {
			if (tilt.getUnitId().equals(getUnitName(unit))) {
				return unit;
			}
		}
		return null;
	}

	/**
	 * Returns the name of the unit as the units are given: its unit id or its serial number.
	 * @param   unit   AntennaUnit
	 * @return         String
	 */
	protected String getUnitName(AntennaUnit unit) {
		return unitIdMode ? String.valueOf(unit.getUnitId()) : unit.getSerialNumber();
	}

	/**
	 * @param   unit   AntennaUnit
	 * @return         true if the unit is faulty
	 */
	protected boolean isUnitFaulty(AntennaUnit unit) {
		return unit.isFaulty();
	}

	/**
	 * @param   unit   AntennaUnit
	 * @return         the state of the unit
	 */
	protected String getUnitStatus(AntennaUnit unit) {
		return unit.getState();
	}

	/**
	 * Writes the SCF file of the antenna units (RAML) for the delta SCF run, in the output folder.
	 * @param   context    ToolContext
	 * @param   scenario   the scenario that tilted the units
	 * @return             the file, or null if it could not be written
	 */
	protected File createScenarioFile(ToolContext context, ConnectionScenario scenario) {
		// The BTS object with its antenna units below it; the delta SCF run fills in their values.
		String btsName = context.getTarget().getName() != null ? context.getTarget().getName() : context.getBtsId();
		RamlElement2 bts = new RamlElement2(btsName, getClassName(btsName), null, null);
		for (AntennaUnit unit : context.getConfig().getAntennaUnits()) {
			String unitName = btsName + "/" + unit.getName();
			new RamlElement2(unitName, getClassName(unitName), String.valueOf(unit.getUnitId()), bts);
		}
		RamlElement data = new RamlElement("cmData");
		data.addChild(bts);
		RamlDocument document = new RamlDocument();
		document.addElement(data);
		try {
			String dir = getOutputDirectory();
			File file = File.createTempFile("scf", ".xml", new File(dir.length() > 0 ? dir : "."));
			document.save(file);
			AssetLogger.logDebug("SCF file " + file + " written for " + context.getBtsId());
			return file;
		} catch (IOException e) {
			AssetLogger.logError("Cannot write the SCF file for " + context.getBtsId(), e);
			return null;
		}
	}

	// the class of a RAML object is the text of the last part of its distName before its id
	private static String getClassName(String distName) {
		String last = distName.substring(distName.lastIndexOf('/') + 1);
		int index = last.lastIndexOf('-');
		return index < 0 ? last : last.substring(0, index);
	}
}
