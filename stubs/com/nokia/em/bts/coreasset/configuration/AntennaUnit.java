// Stand-in for the outside BTS configuration library: an antenna unit of the BTS (an <antennaUnit> of the stand-in's data).
package com.nokia.em.bts.coreasset.configuration;

import org.w3c.dom.Element;

public class AntennaUnit {
	private final Element unit;

	AntennaUnit(Element unit) {
		this.unit = unit;
	}

	public int getUnitId() {
		return Integer.parseInt(unit.getAttribute("id"));
	}

	public String getName() {
		return unit.getAttribute("name");
	}

	public String getSerialNumber() {
		return unit.getAttribute("serial");
	}

	public String getUnitType() {
		return unit.getAttribute("type");
	}

	public String getState() {
		return unit.getAttribute("state");
	}

	public boolean isFaulty() {
		return "faulty".equalsIgnoreCase(getState());
	}

	/** @return the unit's attribute of that name (e.g. minTilt, maxTilt), "" when it has none */
	public String getAttribute(String name) {
		return unit.getAttribute(name);
	}
}
