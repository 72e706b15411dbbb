// Stand-in for the outside RAML library (Poseidon frameworks): a managed object (<managedObject class=".."
// distName=".." id="..">) with its parameters (<p>) and lists (<list>). Its name is its distName; the objects
// below it are the objects of its context whose distName continues its own with "/".
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RamlElement2 extends RamlItem {

	static final String TAG = "managedObject";

	private String name;
	private final String className;
	private String id;
	private String state;
	private RamlContext context;
	private final List<RamlParameter> parameters = new ArrayList<RamlParameter>();
	private final List<RamlAttribute<?>> attributes = new ArrayList<RamlAttribute<?>>();

	/**
	 * @param name      the distName
	 * @param className the class
	 * @param id        the id, may be null
	 * @param parent    the object whose context it joins, null for a context of its own
	 */
	public RamlElement2(String name, String className, String id, RamlElement2 parent) {
		super(TAG);
		this.name = name;
		this.className = className;
		this.id = id == null ? "" : id;
		(parent == null ? new RamlContext() : parent.getContext()).addElement(this);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return className + " " + name;
	}

	/** Marks the object (written as its operation); null for none. */
	public void setState(String state) {
		this.state = state;
	}

	public RamlContext getContext() {
		return context;
	}

	void setContext(RamlContext context) {
		this.context = context;
	}

	/** @return the object of the context whose distName is this one's less its last part, or null */
	public RamlElement2 getParent() {
		int index = name == null ? -1 : name.lastIndexOf('/');
		if (index < 0) {
			return null;
		}
		String parentName = name.substring(0, index);
		for (RamlElement2 element : context.getElements()) {
			if (parentName.equals(element.name)) {
				return element;
			}
		}
		return null;
	}

	/** @return the objects right below this one */
	public List<RamlElement2> getChildren() {
		List<RamlElement2> children = new ArrayList<RamlElement2>();
		for (RamlElement2 element : getDescendants()) {
			if (element.name.indexOf('/', name.length() + 1) < 0) {
				children.add(element);
			}
		}
		return children;
	}

	List<RamlElement2> getDescendants() {
		List<RamlElement2> below = new ArrayList<RamlElement2>();
		if (name != null && context != null) {
			for (RamlElement2 element : context.getElements()) {
				if (element.name != null && element.name.startsWith(name + "/")) {
					below.add(element);
				}
			}
		}
		return below;
	}

	/** @return the objects of the given class anywhere below this one */
	public List<RamlElement2> getChildElements(String className) {
		List<RamlElement2> found = new ArrayList<RamlElement2>();
		for (RamlElement2 element : getDescendants()) {
			if (className.equals(element.className)) {
				found.add(element);
			}
		}
		return found;
	}

	/** @return the objects of the given class and id anywhere below this one */
	public List<RamlElement2> getChildElements(String className, String id) {
		List<RamlElement2> found = new ArrayList<RamlElement2>();
		for (RamlElement2 element : getChildElements(className)) {
			if (id.equals(element.id)) {
				found.add(element);
			}
		}
		return found;
	}

	/**
	 * @param path a distName or class path ("MRBTS/LNBTS"): each part names the part of the distName itself
	 *             or its class (the part before "-")
	 * @return this object and the objects below it whose distName the path names
	 */
	public List<RamlElement2> findObjects(String path) {
		List<RamlElement2> candidates = getDescendants();
		candidates.add(0, this);
		List<RamlElement2> found = new ArrayList<RamlElement2>();
		String[] pathParts = path.split("/");
		for (RamlElement2 element : candidates) {
			String[] nameParts = element.name == null ? new String[0] : element.name.split("/");
			boolean match = nameParts.length == pathParts.length;
			for (int i = 0; match && i < nameParts.length; i++) {
				match = nameParts[i].equals(pathParts[i]) || nameParts[i].startsWith(pathParts[i] + "-");
			}
			if (match) {
				found.add(element);
			}
		}
		return found;
	}

	public List<RamlParameter> getParameters() {
		return new ArrayList<RamlParameter>(parameters);
	}

	public RamlParameter getParameter(String name) {
		return RamlDocument.findByName(parameters, name, RamlParameter::getName);
	}

	/** Adds the parameter, replacing the one of the same name. */
	public void addParameter(RamlParameter parameter) {
		parameter.setParent(this);
		RamlDocument.putByName(parameters, parameter, RamlParameter::getName);
	}

	public void removeParameter(String name) {
		parameters.remove(getParameter(name));
	}

	public void clearParameters() {
		parameters.clear();
	}

	public List<RamlAttribute<?>> getAttributes() {
		return new ArrayList<RamlAttribute<?>>(attributes);
	}

	public RamlAttribute<?> getAttribute(String name) {
		return RamlDocument.findByName(attributes, name, RamlAttribute::getName);
	}

	/** Adds the list, replacing the one of the same name. */
	public void addAttribute(RamlAttribute<?> attribute) {
		attribute.setParent(this);
		RamlDocument.putByName(attributes, attribute, RamlAttribute::getName);
	}

	public void removeAttribute(String name) {
		attributes.remove(getAttribute(name));
	}

	public void clearAttributes() {
		attributes.clear();
	}

	// writes all objects of the context once, where the first of them stands
	@Override
	void write(Document doc, Node parent, Set<RamlContext> written) {
		if (written.add(context)) {
			for (RamlElement2 element : context.getElements()) {
				element.writeObject(doc, parent);
			}
		}
	}

	private void writeObject(Document doc, Node parent) {
		Element element = doc.createElement(tag);
		setIfPresent(element, "class", className);
		setIfPresent(element, "distName", name);
		setIfPresent(element, "id", id.isEmpty() ? null : id);
		setIfPresent(element, "operation", state);
		writeAttributes(element);
		for (RamlParameter parameter : parameters) {
			element.appendChild(parameter.toXml(doc));
		}
		for (RamlAttribute<?> attribute : attributes) {
			element.appendChild(attribute.toXml(doc));
		}
		parent.appendChild(element);
	}

	private static void setIfPresent(Element element, String name, String value) {
		if (value != null) {
			element.setAttribute(name, value);
		}
	}

	/** Reads a managed object element into the given context. */
	static RamlElement2 read(Element element, RamlContext context) {
		RamlElement2 object = new RamlElement2(element.getAttribute("distName"), element.getAttribute("class"),
				element.getAttribute("id"), null);
		org.w3c.dom.NamedNodeMap xml = element.getAttributes();
		for (int i = 0; i < xml.getLength(); i++) {
			String key = xml.item(i).getNodeName();
			if ("operation".equals(key)) {
				object.state = xml.item(i).getNodeValue();
			} else if (!"class".equals(key) && !"distName".equals(key) && !"id".equals(key)) {
				object.setAttribute(key, xml.item(i).getNodeValue());
			}
		}
		for (Element child : RamlDocument.childElements(element)) {
			if ("p".equals(child.getTagName())) {
				object.addParameter(RamlParameter.read(child));
			} else if ("list".equals(child.getTagName())) {
				object.addAttribute(RamlAttribute.read(child));
			}
		}
		context.addElement(object);
		return object;
	}
}
