// Stand-in for the outside RAML library (Poseidon frameworks): a parameter (<p name="..">value</p>); in an
// array list (<list><p>..</p></list>) a value without a name.
package com.nokia.em.poseidon.frameworks.raml;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataDefinition;

public class RamlParameter {

	private String name;
	private String value;
	private RamlElement2 parent;
	private MetadataDefinition metadata;

	public RamlParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setParent(RamlElement2 parent) {
		this.parent = parent;
	}

	public RamlElement2 getParent() {
		return parent;
	}

	/** @return the parameter's metadata, null when none is known */
	public MetadataDefinition getMetadata() {
		return metadata;
	}

	public void setMetadata(MetadataDefinition metadata) {
		this.metadata = metadata;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RamlParameter && Objects.equals(name, ((RamlParameter) other).name)
				&& Objects.equals(value, ((RamlParameter) other).value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, value);
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}

	Element toXml(Document doc) {
		Element element = doc.createElement("p");
		if (name != null) {
			element.setAttribute("name", name);
		}
		element.setTextContent(value == null ? "" : value);
		return element;
	}

	static RamlParameter read(Element element) {
		return new RamlParameter(element.hasAttribute("name") ? element.getAttribute("name") : null,
				element.getTextContent());
	}
}
