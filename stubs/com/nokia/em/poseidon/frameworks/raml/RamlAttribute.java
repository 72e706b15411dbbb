// Stand-in for the outside RAML library (Poseidon frameworks): a list of a managed object (<list name="..">),
// either a sequence of items (RamlScalarAttribute) or a structure of values (RamlCollectionAttribute).
package com.nokia.em.poseidon.frameworks.raml;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataDefinition;

public abstract class RamlAttribute<T> {

	private String name;
	private RamlElement2 parent;
	private MetadataDefinition metadata;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RamlElement2 getParent() {
		return parent;
	}

	public void setParent(RamlElement2 parent) {
		this.parent = parent;
	}

	/** @return the list's metadata, null when none is known */
	public MetadataDefinition getMetadata() {
		return metadata;
	}

	public void setMetadata(MetadataDefinition metadata) {
		this.metadata = metadata;
	}

	/** @return 0: the stand-in's lists carry no flags */
	public int getFlags() {
		return 0;
	}

	/** @return the entries of the list */
	abstract List<T> entries();

	@Override
	public boolean equals(Object other) {
		return other != null && other.getClass() == getClass()
				&& java.util.Objects.equals(name, ((RamlAttribute<?>) other).name)
				&& entries().equals(((RamlAttribute<?>) other).entries());
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(name, entries());
	}

	Element toXml(Document doc) {
		Element element = doc.createElement("list");
		if (name != null) {
			element.setAttribute("name", name);
		}
		for (T entry : entries()) {
			element.appendChild(entry instanceof RamlMember ? ((RamlMember) entry).toXml(doc)
					: ((RamlParameter) entry).toXml(doc));
		}
		return element;
	}

	/** Reads a list: one with items is a sequence, one with values (or none) a structure. */
	static RamlAttribute<?> read(Element element) {
		List<Element> children = RamlDocument.childElements(element);
		RamlAttribute<?> attribute;
		if (!children.isEmpty() && "item".equals(children.get(0).getTagName())) {
			RamlScalarAttribute sequence = new RamlScalarAttribute();
			for (Element child : children) {
				sequence.addItem(RamlMember.read(child));
			}
			attribute = sequence;
		} else {
			RamlCollectionAttribute structure = new RamlCollectionAttribute();
			for (Element child : children) {
				structure.addValue(RamlParameter.read(child));
			}
			attribute = structure;
		}
		attribute.setName(element.getAttribute("name"));
		return attribute;
	}
}
