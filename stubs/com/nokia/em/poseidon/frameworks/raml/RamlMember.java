// Stand-in for the outside RAML library (Poseidon frameworks): an item of a sequence list (<item><p name="..">
// ..</p></item>).
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RamlMember {

	private RamlScalarAttribute owner;
	private final List<RamlParameter> parameters = new ArrayList<RamlParameter>();

	/** @return the list holding the item */
	public RamlScalarAttribute getOwner() {
		return owner;
	}

	void setOwner(RamlScalarAttribute owner) {
		this.owner = owner;
	}

	public RamlParameter getParameter(String name) {
		return RamlDocument.findByName(parameters, name, RamlParameter::getName);
	}

	/** Adds the parameter, replacing the one of the same name. */
	public void addParameter(RamlParameter parameter) {
		RamlDocument.putByName(parameters, parameter, RamlParameter::getName);
	}

	public void removeParameter(String name) {
		parameters.remove(getParameter(name));
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RamlMember && parameters.equals(((RamlMember) other).parameters);
	}

	@Override
	public int hashCode() {
		return parameters.hashCode();
	}

	Element toXml(Document doc) {
		Element element = doc.createElement("item");
		for (RamlParameter parameter : parameters) {
			element.appendChild(parameter.toXml(doc));
		}
		return element;
	}

	static RamlMember read(Element element) {
		RamlMember member = new RamlMember();
		for (Element child : RamlDocument.childElements(element)) {
			member.addParameter(RamlParameter.read(child));
		}
		return member;
	}
}
