// Stand-in for the outside BTS configuration library: the configuration a BTS reports (from the stand-in's <config> element).
package com.nokia.em.bts.coreasset.configuration;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BtsConfig {
	private final int oom;
	private final String moduleName;
	private final List<AntennaUnit> antennaUnits = new ArrayList<>();

	public BtsConfig(Element config) {
		oom = Integer.parseInt(config.getAttribute("oom"));
		moduleName = config.getAttribute("module");
		for (Node n = config.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "antennaUnit".equals(n.getNodeName())) {
				antennaUnits.add(new AntennaUnit((Element) n));
			}
		}
	}

	/** @return the operation and maintenance module (OOM) number */
	public int getOOM() {
		return oom;
	}

	public String getModuleName() {
		return moduleName;
	}

	public List<AntennaUnit> getAntennaUnits() {
		return antennaUnits;
	}

	/** @return the antenna units of the given type */
	public List<AntennaUnit> getAntennaUnits(String type) {
		List<AntennaUnit> units = new ArrayList<>();
		for (AntennaUnit unit : antennaUnits) {
			if (unit.getUnitType().equalsIgnoreCase(type)) {
				units.add(unit);
			}
		}
		return units;
	}
}
