// Stand-in for the outside BTS scenario library: the 802.1X configuration parameters, each with its XML node name.
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

public enum ConfigParam {
	PORT_NETWORK_ACCESS_SECURITY_CLIENT_STATUS("portNetworkAccessSecurityClientStatus"),
	EAP_METHOD("eapMethod"),
	AUTHENTICATION_PERIOD("authPeriod"),
	HELD_PERIOD("heldPeriod"),
	MAX_START("maxStart");

	private final String nodeName;

	ConfigParam(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeName() {
		return nodeName;
	}
}
