// Stand-in for the outside BTS scenario library: 802.1X configuration parameter values read from their XML node.
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import java.util.EnumMap;
import java.util.Map;

import org.w3c.dom.Node;

public class ConfigParamSet {
	private final Map<ConfigParam, String> values = new EnumMap<>(ConfigParam.class);

	/** Reads the child elements of the node that name a parameter, e.g. <eapMethod>EAP-TLS</eapMethod>. */
	public ConfigParamSet(Node node) {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			for (ConfigParam param : ConfigParam.values()) {
				if (n.getNodeType() == Node.ELEMENT_NODE && param.getNodeName().equals(n.getNodeName())) {
					values.put(param, n.getTextContent().trim());
				}
			}
		}
	}

	public Map<ConfigParam, String> getValues() {
		return values;
	}
}
