/*
 * Reads, writes and locates named parameters in a RAML element tree. The getters return a
 * parameter's value, or null when no parameter has that name. The setters update an existing
 * parameter or create, parent and attach a new one. Both setters read the shared dirtyFlag at
 * entry; the element setter can also flip it, depending on ToolBase.counter. getRoot climbs to the
 * top of a tree, and getModelRoot finds the model root in a document through a tag name decoded at
 * class load.
 */
package com.nokia.em.bts.coreasset.application.raml.util;

import com.nokia.em.bts.coreasset.application.tools.ToolBase;
import com.nokia.em.poseidon.frameworks.raml.RamlDocument;
import com.nokia.em.poseidon.frameworks.raml.RamlElement;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;
import com.nokia.em.poseidon.frameworks.raml.RamlMember;
import com.nokia.em.poseidon.frameworks.raml.RamlParameter;

public class RamlPropertyUtils {
	/**
	 * Public name decoded in the second pass of the static initializer.
	 */
	public static final String keyName;
	/**
	 * Shared mutable switch, read by both setters and rewritten only by the element setter.
	 */
	public static boolean dirtyFlag;
	/**
	 * Child tag that getModelRoot selects; decoded in the first pass.
	 */
	private static final String modelRootTag;

	static {
		// Two passes: the start stage -1 yields the model-root tag, then stage 0 yields keyName
		// and ends the loop.
		String decodedStrings = null;
		String decodedKeyName = null;
		String encoded = "";
		int stage = -1;
		decode: while (true) {
			int currentStage = stage;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int xorDone;
			if (length == 1) {
				xorDone = 0;
			} else {
				xorDone = 1;
			}
			while (true) {
				if (xorDone == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 8;
								break;
							case 1:
								key = 117;
								break;
							case 2:
								key = 63;
								break;
							case 3:
								key = 76;
								break;
							default:
								key = 91;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					xorDone = 1;
					continue;
				}
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (currentStage) {
						case 0:
							decodedKeyName = value;
							break decode;
						default:
							decodedStrings = value;
							encoded = "";
							stage = 0;
							continue decode;
					}
				}
				xorDone = 0;
			}
		}
		modelRootTag = decodedStrings;
		keyName = decodedKeyName;
	}

	/**
	 * A null result means the element has no parameter of this name.
	 */
	public static String getPropertyValue(final RamlElement2 element, final String name) {
		RamlParameter rp;

		rp = element.getParameter(name);
        if (rp != null)
        {
            return rp.getValue();
        }
        return null;
	}

	public static String getPropertyValue(final RamlMember member, final String name) {
		RamlParameter rp;

		rp = member.getParameter(name);
        if (rp != null)
        {
            return rp.getValue();
        }
        return null;
	}

	/**
	 * The flag is read before anything changes, so the flip at the end is based on its value at
	 * entry.
	 */
	public static void setPropertyValue(final RamlElement2 element, final String name, final String value) {
	    final boolean skipBecauseDirty;
		RamlParameter rp;

		skipBecauseDirty = RamlPropertyUtils.dirtyFlag;
		rp = element.getParameter(name);
        if (rp == null)
        {
            rp = new RamlParameter(name, value);
            rp.setParent(element);
            // A new parameter gets the element as parent and is attached through the overridable
            // addProperty hook.
            addProperty(element, rp);
            if (skipBecauseDirty)
            {
                rp.setValue(value);
            }
        } else {
        rp.setValue(value);
        }
        // While ToolBase.counter is non-zero, each call sets dirtyFlag to the opposite of its
        // value at entry.
        if (ToolBase.counter != 0) {
            RamlPropertyUtils.dirtyFlag = !skipBecauseDirty;
        }
	}

	public static void setPropertyValue(final RamlMember member, final String name, final String value) {
	    final boolean dirty;
	    RamlParameter rp;

	    dirty = RamlPropertyUtils.dirtyFlag;
	    rp = member.getParameter(name);
        if (rp == null)
        {
            rp = new RamlParameter(name, value);
            // A new parameter is parented to the owner's parent, not to the member itself.
            rp.setParent(member.getOwner().getParent());
            if (dirty)
            {
                ToolBase.counter++;
                rp.setValue(value);
            }
        } else {
            rp.setValue(value);
        }
        // This runs in both branches, so an existing parameter is also passed to addParameter
        // again.
        member.addParameter(rp);
	}

	protected static void addProperty(RamlElement2 element, RamlParameter param) {
		element.addParameter(param);
	}

	/**
	 * Recursion depth equals the depth of the tree; a parentless element is its own root.
	 */
	public static RamlElement2 getRoot(RamlElement2 e)
    {
        if (e.getParent() != null)
        {
            return getRoot(e.getParent());
        }

        return e;
    }

	public static RamlElement2 getModelRoot(RamlDocument doc)
    {
        // There is no emptiness check: this relies on the document having at least one element and
        // that element having a child with the model-root tag.
        return (RamlElement2)((RamlElement)doc.getElements().get(0)).getChildren(RamlPropertyUtils.modelRootTag).get(0);
    }
}
