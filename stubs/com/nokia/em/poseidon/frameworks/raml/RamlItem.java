// Stand-in for the outside RAML library (Poseidon frameworks): a node of a RAML document.
package com.nokia.em.poseidon.frameworks.raml;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class RamlItem {

	final String tag;
	final Map<String, String> xmlAttributes = new LinkedHashMap<String, String>();

	RamlItem(String tag) {
		this.tag = tag;
	}

	/** @return the name of the item */
	public abstract String getName();

	/** Sets an XML attribute of the item; one without a name is kept but not written. */
	public void setAttribute(String name, String value) {
		xmlAttributes.put(name, value);
	}

	/** Appends the item (and what belongs to it) to the parent XML node. */
	abstract void write(Document doc, Node parent, java.util.Set<RamlContext> written);

	Element createElement(Document doc) {
		Element element = doc.createElement(tag);
		writeAttributes(element);
		return element;
	}

	void writeAttributes(Element element) {
		for (Map.Entry<String, String> attribute : xmlAttributes.entrySet()) {
			if (!attribute.getKey().isEmpty()) {
				element.setAttribute(attribute.getKey(), attribute.getValue());
			}
		}
	}
}
