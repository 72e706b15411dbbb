/*
 * Reads an XML resource from the classpath into a ConfigBundle. The root element's direct children
 * are dispatched by tag name: resource lists go to parseResources, and type lists go to
 * parseTypes. Rules, synchronization handlers and type handlers are looked up by attribute value
 * in RuntimeSynchronizerRegistry. Any failure is logged, and the bundle is returned with whatever
 * was added before the failure.
 */
package com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.ResourceLoader;
import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.raml.RamlParameter;
import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.raml.RamlResource;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RamlParser {

	public static ConfigBundle parseConfig(final String resource) {
		
		ConfigBundle rc = new ConfigBundle();
		try {
			// External general and parameter entities and external DTD loading are turned off, so
			// parsing reads only the resource itself.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A missing resource yields a null stream; parse then throws, and the catch returns an
			// empty bundle.
			Document xmlDoc = builder.parse(ResourceLoader.class.getClassLoader().getResourceAsStream (resource));
			Element e = xmlDoc.getDocumentElement();
			NodeList children = e.getChildNodes();
			
			for (int i=0; i < children.getLength(); ++i) {
				if (strings[10].equals(children.item(i).getNodeName())) {
					parseResources(children.item(i).getChildNodes(), rc);
				}
				else if (strings[9].equals(children.item(i).getNodeName())) {
					parseTypes(children.item(i).getChildNodes(), rc);
				}
			}
			
		}

		catch(Exception ex) {
			Logger.getLogger(ResourceLoader.class).error(
					strings[8], ex);
		}
		
		return rc;
	}
	

	private static void parseResources(NodeList childNodes, ConfigBundle rc) {

		for (int i=0; i < childNodes.getLength(); ++i) {
			
			if (strings[1].equals(childNodes.item(i).getNodeName())) {
				Node atts = childNodes.item(i);
				RamlResource resource = new RamlResource();
				Node n;
				// The name attribute is required: if it is absent, getNamedItem returns null, and
				// the exception aborts the rest of the parse through the catch in parseConfig.
				String name = atts.getAttributes().getNamedItem(strings[3]).getNodeValue();
				resource.setName(name);
				
				n = atts.getAttributes().getNamedItem(strings[4]);

				if (n != null) {
				
					resource.setRule(RuntimeSynchronizerRegistry.getRule(
							n.getNodeValue()));
				}
				
				// The child list is fetched before atts is reused for each parameter node, so
				// reassigning atts does not affect the loop.
				NodeList rlist = atts.getChildNodes();
				for (int j=0; j < rlist.getLength(); ++j) {
					if (PARAMETER_TAG_STR.equals(rlist.item(j).getNodeName())) {
						atts = rlist.item(j);
						RamlParameter param = new RamlParameter();
						
						param.setName(atts.getAttributes()
								.getNamedItem(strings[2]).getNodeValue());

						n = atts.getAttributes().getNamedItem(strings[0]);
						if (n != null) {
						
							param.setRule(RuntimeSynchronizerRegistry.getRule(
									n.getNodeValue()));
						}
						
						n = atts.getAttributes().getNamedItem(strings[5]);
						// When the handler attribute is absent, the empty literal is passed to the
						// registry, so each parameter gets whatever getSynchronizer returns for
						// it.
						String sh = n == null ? "" : n.getNodeValue();
						param.setSynchronizationHandler(RuntimeSynchronizerRegistry.getSynchronizer(sh));
						
						resource.addParameter(param);
					}
				}
			
				// A resource is added only after all its parameters are attached.
				rc.addRamlNode(resource);
			}
		}

	}

	private static void parseTypes(NodeList childNodes, ConfigBundle rc) {
		for (int i=0; i < childNodes.getLength(); ++i) {
			
			if (strings[7].equals(childNodes.item(i).getNodeName())) {
				// The handler attribute is required on every type element; a missing one throws
				// and ends parsing through parseConfig's catch.
				String sh = childNodes.item(i).getAttributes().getNamedItem(strings[6]).getNodeValue();
				rc.addSynchronizer(RuntimeSynchronizerRegistry.getHandler(sh));
			}
		}
		
	}

	


	private static final String RESOURCE_LIST_RAML_0_8_TAG;
	private static final String TYPE_LIST_RAML_0_8_TAG;
	private static final String RESOURCE_TAG_STR;
	private static final String TYPE_TAG_STR;
	private static final String PARAMETER_TAG_STR = "";
	private static final String RESOURCE_ATT_STR;
	private static final String ATTRIBUTE_ATT_STR;
	private static final String RULE_ATT_STR;
	private static final String SYNC_HANDLER_ATT_STR;
	private static final String TYPE_HANDLER_ATT_STR;

	private static final String[] strings;

	static {
		SYNC_HANDLER_ATT_STR = decode("");
		TYPE_HANDLER_ATT_STR = decode("");
		RULE_ATT_STR = decode("");
		RESOURCE_LIST_RAML_0_8_TAG = decode("");
		RESOURCE_TAG_STR = decode("");
		RESOURCE_ATT_STR = decode("");
		TYPE_TAG_STR = decode("");
		TYPE_LIST_RAML_0_8_TAG = decode("");
		ATTRIBUTE_ATT_STR = decode("");
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// XOR-unmasks a string embedded in the class file
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 20;
				break;
			case 1:
				mask = 37;
				break;
			case 2:
				mask = 43;
				break;
			case 3:
				mask = 117;
				break;
			default:
				mask = 55;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}
}
