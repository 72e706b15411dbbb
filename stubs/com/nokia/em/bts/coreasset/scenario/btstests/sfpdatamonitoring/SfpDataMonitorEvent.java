// Stand-in for the outside BTS scenario library: one SFP monitor report of the BTS.
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import org.w3c.dom.Node;

public class SfpDataMonitorEvent {
	private final Node node;

	public SfpDataMonitorEvent(Node node) {
		this.node = node;
	}

	/** @return the SFP monitor node as the BTS sent it */
	public Node getNode() {
		return node;
	}
}
