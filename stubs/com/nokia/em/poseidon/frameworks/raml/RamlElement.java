// Stand-in for the outside RAML library (Poseidon frameworks): a plain element of a RAML document
// (e.g. cmData) holding other elements and managed objects.
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RamlElement extends RamlItem {

	private final List<RamlItem> children = new ArrayList<RamlItem>();
	private String text;

	public RamlElement(String tag) {
		super(tag);
	}

	/** @return the element's name attribute, null if it has none */
	@Override
	public String getName() {
		return xmlAttributes.get("name");
	}

	/** Appends an element or managed object; a managed object brings the objects of its context along. */
	public void addChild(RamlItem item) {
		children.add(item);
	}

	/** @return the child items, managed objects as their contexts hold them now */
	public List<RamlItem> getChildren() {
		return expandContexts();
	}

	/** @return the child items with the given tag, managed objects as their contexts hold them now */
	public List<RamlItem> getChildren(String tag) {
		List<RamlItem> result = new ArrayList<RamlItem>();
		for (RamlItem item : getChildren()) {
			if (item.tag.equals(tag)) {
				result.add(item);
			}
		}
		return result;
	}

	void setText(String text) {
		this.text = text;
	}

	// the managed objects of a context are listed once, in the order their context holds them
	private List<RamlItem> expandContexts() {
		List<RamlItem> items = new ArrayList<RamlItem>();
		Set<RamlContext> seen = new java.util.HashSet<RamlContext>();
		for (RamlItem item : children) {
			if (item instanceof RamlElement2) {
				RamlContext context = ((RamlElement2) item).getContext();
				if (seen.add(context)) {
					items.addAll(context.getElements());
				}
			} else {
				items.add(item);
			}
		}
		return items;
	}

	@Override
	void write(Document doc, Node parent, Set<RamlContext> written) {
		Element element = createElement(doc);
		if (text != null) {
			element.setTextContent(text);
		}
		for (RamlItem item : children) {
			item.write(doc, element, written);
		}
		parent.appendChild(element);
	}
}
