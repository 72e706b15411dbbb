// Stand-in for the outside BTS connection library: a request in XML sent to the BTS within a scenario.
package com.nokia.em.bts.rp.master.message;

public class ScenarioRequest extends BtsMessage {
	private final String xml;

	public ScenarioRequest(int scenarioId, String xml) {
		super(scenarioId);
		this.xml = xml;
	}

	public String getXml() {
		return xml;
	}
}
