// Stand-in for the outside RAML library (Poseidon frameworks): the context the managed objects of one
// RAML data block share: its properties and its managed objects, in document order.
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RamlContext {

	private final Map<String, String> properties = new LinkedHashMap<String, String>();
	private final List<RamlElement2> elements = new ArrayList<RamlElement2>();

	public Map<String, String> getProperties() {
		return new LinkedHashMap<String, String>(properties);
	}

	public void addProperties(Map<String, String> added) {
		properties.putAll(added);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public List<RamlElement2> getElements() {
		return new ArrayList<RamlElement2>(elements);
	}

	/** Adds the element, with the objects below it, moving them out of the context they were in. */
	public void addElement(RamlElement2 element) {
		RamlContext old = element.getContext();
		List<RamlElement2> moved = new ArrayList<RamlElement2>();
		moved.add(element);
		if (old != this) {
			moved.addAll(element.getDescendants());
		}
		for (RamlElement2 e : moved) {
			if (old != null && old != this) {
				old.elements.remove(e);
			}
			if (!elements.contains(e)) {
				elements.add(e);
			}
			e.setContext(this);
		}
	}

	/** Marks the element as unchanged and keeps it in this context. */
	public void refresh(RamlElement2 element) {
		element.setState(null);
		if (!elements.contains(element)) {
			addElement(element);
		}
	}
}
