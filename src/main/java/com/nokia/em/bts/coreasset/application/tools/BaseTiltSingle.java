package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.configuration.AntennaUnit;
import com.nokia.em.bts.coreasset.configuration.BtsConfig;

/**
 * Common base of the antenna tilt tools: finds the antenna unit a tilt is meant for, names it
 * and reads its state.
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
}
