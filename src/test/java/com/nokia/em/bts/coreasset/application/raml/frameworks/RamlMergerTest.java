/*
 * Checks RamlMerger.merge on two object trees built in memory, and
 * RamlMergeHelper.computeScaledValue on one numeric range. Trees come from object(), which links
 * each child to its parent through the constructor. Merge results are read from the first tree,
 * which merge returns, and from its serialized form through marked(). One test merges trees whose
 * top objects share the id, the other trees with different ids and a null first tree.
 */
package com.nokia.em.bts.coreasset.application.raml.frameworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.frameworks.raml.RamlDocument;
import com.nokia.em.poseidon.frameworks.raml.RamlElement;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;
import com.nokia.em.poseidon.frameworks.raml.RamlParameter;
import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataDefinition;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.NumericRangeValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.ScalarValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** RamlMerger.merge and RamlMergeHelper.computeScaledValue. */
public class RamlMergerTest {

	private static RamlElement2 object(String distName, String id, RamlElement2 parent, String... parameters) {
		// The class is the distName without everything up to the last '/' and from the first '-':
		// "MRBTS-1/LNBTS-2" gives "LNBTS", "MRBTS-1" gives "MRBTS".
		RamlElement2 object = new RamlElement2(distName, distName.replaceAll(".*/|-.*", ""), id, parent);
		// Parameters come as name/value pairs; an odd count runs past the array's end.
		for (int i = 0; i < parameters.length; i += 2) {
			object.addParameter(new RamlParameter(parameters[i], parameters[i + 1]));
		}
		return object;
	}

	private static RamlParameter mergeable(String name, String value, boolean preserved) {
		RamlParameter parameter = new RamlParameter(name, value);
		parameter.setMetadata(new MetadataDefinition(name, true, preserved, null));
		return parameter;
	}

	// whether the merge marked the object (new or changed: written with its operation)
	private static boolean marked(RamlElement2 root, String distName) {
		RamlElement data = new RamlElement("cmData");
		data.addChild(root);
		RamlDocument document = new RamlDocument();
		document.addElement(data);
		// The distName goes into the pattern unquoted; the '-' and '/' in these names match
		// themselves there, and assertTrue fails if the object is not written at all.
		Matcher tag = Pattern.compile("<managedObject[^>]*distName=\"" + distName + "\"[^>]*>").matcher(document.toString());
		assertTrue(distName, tag.find());
		return tag.group().contains("operation=");
	}

	@Test
	public void mergeSameInstance() {
		RamlElement2 first = object("MRBTS-1", "1", null, "name", "A", "mode", "auto", "old", "x");
		RamlElement2 same = object("MRBTS-1/LNBTS-1", null, first, "act", "1");
		RamlElement2 changed = object("MRBTS-1/LNBTS-2", null, first, "act", "1", "m", "5");
		RamlElement2 second = object("MRBTS-1", "1", null, "name", "A", "mode", "manual", "added", "y");
		object("MRBTS-1/LNBTS-1", null, second, "act", "1");
		RamlElement2 other = object("MRBTS-1/LNBTS-2", null, second, "act", "1", "plain", "p");
		other.addParameter(mergeable("m", "6", false));
		other.addParameter(mergeable("keep", "k", true));
		other.addParameter(mergeable("drop", "d", false));
		RamlElement2 only = object("MRBTS-1/LNBTS-3", null, second, "act", "0");
		// Set on the second tree only; the merge carries it into the first's context (asserted
		// below).
		second.getContext().setProperty("version", "2");

		assertSame(first, RamlMerger.getInstance().merge(first, second));
		assertEquals("2", first.getContext().getProperties().get("version"));
		// the top object keeps what changed: a changed and an added parameter, a removed one blanked
		assertTrue(marked(first, "MRBTS-1"));
		// Trace: name=A is equal and dropped, mode changed to manual, added=y is new, and old,
		// missing from the second, is kept blank.
		assertEquals("[mode=manual, added=y, old=]", first.getParameters().toString());
		assertFalse(marked(first, "MRBTS-1/LNBTS-1"));
		// Equal parameters leave nothing, so LNBTS-1 ends empty and unmarked.
		assertTrue(same.getParameters().isEmpty());
		// mergeable parameters: the first's value stays, one the first lacks is dropped unless preserved
		assertTrue(marked(first, "MRBTS-1/LNBTS-2"));
		// act is equal and dropped; m, where the first's value stays, is not listed; drop is
		// missing from the first and not preserved, so it goes; keep is preserved; plain is new.
		assertEquals("[plain=p, keep=k]", changed.getParameters().toString());
		// an object only in the second is attached
		assertSame(first.getContext(), only.getContext());
		// The object found only in the second tree becomes a child of the first and shares its
		// context.
		assertTrue(first.getChildren().contains(only));
	}

	@Test
	public void mergeDifferentInstance() {
		RamlElement2 first = object("MRBTS-1", "1", null, "mode", "auto");
		RamlElement2 child = object("MRBTS-1/LNBTS-1", null, first, "act", "1");
		RamlElement2 second = object("MRBTS-1", "2", null, "mode", "auto");
		RamlElement2 secondChild = object("MRBTS-1/LNBTS-2", null, second, "act", "1");

		assertSame(first, RamlMerger.getInstance().merge(first, second));
		// everything of the first is new and keeps nothing; the second joins it and its id is taken over
		assertTrue(marked(first, "MRBTS-1/LNBTS-1"));
		// With different ids the first tree keeps no parameters, on the top object and on its
		// child alike.
		assertTrue(first.getParameters().isEmpty() && child.getParameters().isEmpty());
		assertEquals("2", first.getId());
		assertEquals("MRBTS-1", first.getName());
		// The second tree's top object itself joins the first's context.
		assertTrue(first.getContext().getElements().contains(second));
		// The second tree's child keeps its own parameters.
		assertEquals("act=1", secondChild.getParameters().get(0).toString());
		assertSame(first.getContext(), secondChild.getContext());

		// Without a first tree the second is returned as it is.
		assertSame(second, RamlMerger.getInstance().merge(null, second));
	}

	@Test
	public void computeScaledValue() {
		// range 0..100; outside it the value is scaled as (value - 10) / 10 * 2
		MetadataDefinition definition = new MetadataDefinition("tilt", false, false,
				new NumericRangeValue(2, 10, 10.0, new double[] { 0, 100 }));
		// Trace: 50.7 lies inside 0..100 and comes back as "50"; 250 lies outside, so (250 - 10) /
		// 10 * 2 = 24 * 2 = 48.
		assertEquals("50", RamlMergeHelper.computeScaledValue(new ScalarValue("50.7"), definition));
		assertEquals("48", RamlMergeHelper.computeScaledValue(new ScalarValue("250"), definition));
	}
}
