// Stand-in for the outside RAML library (Poseidon frameworks): a RAML XML document (<raml><cmData>
// <managedObject ..>..</managedObject></cmData></raml>), read from and written to files and text.
// Build one with new RamlDocument(), addElement(cmData) where cmData = new RamlElement("cmData") holds the
// managed objects by addChild(object), then save(file) or toString().
package com.nokia.em.poseidon.frameworks.raml;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RamlDocument {

	private String tag = "raml";
	private final Map<String, String> xmlAttributes = new LinkedHashMap<String, String>();
	private final List<RamlItem> elements = new ArrayList<RamlItem>();

	/** An empty RAML document. */
	public RamlDocument() {
		xmlAttributes.put("version", "2.0");
	}

	/** Reads the RAML document of the file. */
	public RamlDocument(File file) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Element root = builder.parse(file).getDocumentElement();
			tag = root.getTagName();
			copyAttributes(root, xmlAttributes);
			for (Element child : childElements(root)) {
				elements.add(readElement(child, null));
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Cannot read RAML file " + file + ": " + e.getMessage(), e);
		}
	}

	/** @return the elements right below the document's root */
	public List<RamlItem> getElements() {
		return elements;
	}

	public void addElement(RamlItem element) {
		elements.add(element);
	}

	/** Writes the document to the file. */
	public void save(File file) throws IOException {
		java.nio.file.Files.write(file.toPath(), toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** @return the document as XML text */
	@Override
	public String toString() {
		try {
			StringWriter writer = new StringWriter();
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			transformer().transform(new DOMSource(toXml()), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Document toXml() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement(tag);
		for (Map.Entry<String, String> attribute : xmlAttributes.entrySet()) {
			root.setAttribute(attribute.getKey(), attribute.getValue());
		}
		HashSet<RamlContext> written = new HashSet<RamlContext>();
		for (RamlItem element : elements) {
			element.write(doc, root, written);
		}
		doc.appendChild(root);
		return doc;
	}

	private static Transformer transformer() throws Exception {
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		return transformer;
	}

	// managed objects below one element share one context
	private static RamlItem readElement(Element element, RamlContext context) {
		if (RamlElement2.TAG.equals(element.getTagName())) {
			return RamlElement2.read(element, context == null ? new RamlContext() : context);
		}
		RamlElement item = new RamlElement(element.getTagName());
		copyAttributes(element, item.xmlAttributes);
		List<Element> children = childElements(element);
		if (children.isEmpty()) {
			item.setText(element.getTextContent().trim().isEmpty() ? null : element.getTextContent());
		}
		RamlContext objects = new RamlContext();
		for (Element child : children) {
			item.addChild(readElement(child, objects));
		}
		return item;
	}

	private static void copyAttributes(Element element, Map<String, String> target) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			target.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
	}

	static List<Element> childElements(Element element) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children.add((Element) node);
			}
		}
		return children;
	}

	/** @return the item of the list with the name, null if none */
	static <T> T findByName(List<T> items, String name, Function<T, String> nameOf) {
		for (T item : items) {
			if (name.equals(nameOf.apply(item))) {
				return item;
			}
		}
		return null;
	}

	/** Adds the item to the list, replacing the one of the same name. */
	static <T> void putByName(List<T> items, T item, Function<T, String> nameOf) {
		T old = findByName(items, nameOf.apply(item), nameOf);
		if (old == null) {
			items.add(item);
		} else {
			items.set(items.indexOf(old), item);
		}
	}
}
