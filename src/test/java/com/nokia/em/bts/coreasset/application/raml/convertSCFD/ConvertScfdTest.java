/*
 * Runs a DependenciesConverter over a small RAML document written to a temporary file, feeding it
 * command fields through dispatch, then reads parameter values back from the parsed tree and
 * counts the error events caught on the converter's log4j logger. setUp builds a fresh document,
 * root and converter for each test and attaches the capturing appender; tearDown detaches it
 * again. ScfdFileParser.splitFields and RamlNames.removeMarkers are called directly, without the
 * converter.
 */
package com.nokia.em.bts.coreasset.application.raml.convertSCFD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.frameworks.raml.RamlDocument;
import com.nokia.em.poseidon.frameworks.raml.RamlElement;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;
import com.nokia.em.poseidon.frameworks.raml.RamlMember;
import com.nokia.em.poseidon.frameworks.raml.RamlScalarAttribute;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The dependency commands through Converter.dispatch, a malformed command, the SCFD field splitting. */
public class ConvertScfdTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Collects every event logged to the DependenciesConverter logger; the tests compare its size
	 * with the number of commands expected to fail, so any extra logged event breaks them.
	 */
	private final List<LoggingEvent> errors = new ArrayList<LoggingEvent>();
	private final AppenderSkeleton appender = new AppenderSkeleton() {
		protected void append(LoggingEvent event) {
			errors.add(event);
		}
		public void close() {
		}
		// Events are stored as they are, never formatted, so no layout is needed.
		public boolean requiresLayout() {
			return false;
		}
	};
	private RamlDocument doc;
	private RamlElement2 root;
	private DependenciesConverter converter;

	@Before
	public void setUp() throws Exception {
		File file = tmp.newFile("a.xml");
		Files.write(file.toPath(), ("<raml version=\"2.0\"><cmData>"
				+ "<managedObject class=\"MRBTS\" distName=\"MRBTS-1\" id=\"1\"><p name=\"mode\">auto</p></managedObject>"
				+ "<managedObject class=\"LNBTS\" distName=\"MRBTS-1/LNBTS-1\"><p name=\"act\">1</p><p name=\"old\">x</p>"
				+ "<p name=\"tilt\">2</p><list name=\"bands\"><p>7</p><p>20</p></list><list name=\"plmns\">"
				+ "<item><p name=\"mcc\">244</p><p name=\"mnc\">05</p></item><item><p name=\"mcc\">244</p><p name=\"mnc\">09</p></item>"
				+ "</list></managedObject><managedObject class=\"LNBTS\" distName=\"MRBTS-1/LNBTS-2\"><p name=\"act\">0</p>"
				+ "<p name=\"old\">y</p><p name=\"tilt\">3</p></managedObject></cmData></raml>").getBytes("UTF-8"));
		doc = new RamlDocument(file);
		// Root is the first child of the document's first element; the tests find the LNBTS
		// objects through it by distName, so the converter works on this tree.
		root = (RamlElement2) ((RamlElement) doc.getElements().get(0)).getChildren().get(0);
		converter = new DependenciesConverter(root);
		// The logger is shared by name across tests, so the appender is removed in tearDown;
		// otherwise the appenders of earlier tests would pile up on it.
		Logger.getLogger(DependenciesConverter.class).addAppender(appender);
	}

	@After
	public void tearDown() {
		Logger.getLogger(DependenciesConverter.class).removeAppender(appender);
	}

	private void run(String... fields) {
		// The first field names the command; an unknown name ends in a logged
		// NoSuchMethodException (see malformedCommandIsLogged).
		converter.dispatch(new Command(Arrays.asList(fields)));
	}

	private String value(String object, String parameter) {
		RamlElement2 found = root.findObjects(object).get(0);
		// Yields null for an absent parameter, so assertNull can check deletions and skipped
		// additions; get(0) throws if the object itself is missing.
		return found.getParameter(parameter) == null ? null : found.getParameter(parameter).getValue();
	}

	@Test
	public void commandGroups() {
		// parameters, where the father parameter has the value
		run("dependence_add_param", "MRBTS/LNBTS", "act", "1", "new", "5");
		// LNBTS-1 already has old=x and keeps it (asserted below), so an add does not overwrite an
		// existing parameter.
		run("dependence_add_param", "MRBTS/LNBTS", "act", "1", "old", "z");
		run("dependence_mod_param", "MRBTS/LNBTS", "act", "1", "tilt", "7");
		// Only LNBTS-2 has act=0, so old is removed there alone and LNBTS-1 keeps x.
		run("dependence_del_param", "MRBTS/LNBTS", "act", "0", "old");
		assertEquals("5", value("MRBTS-1/LNBTS-1", "new"));
		// LNBTS-2 has act=0, so the conditional add skips it.
		assertNull(value("MRBTS-1/LNBTS-2", "new"));
		assertEquals("x", value("MRBTS-1/LNBTS-1", "old"));
		assertEquals("7", value("MRBTS-1/LNBTS-1", "tilt"));
		// The modification applies only where act is 1, so LNBTS-2 keeps tilt 3.
		assertEquals("3", value("MRBTS-1/LNBTS-2", "tilt"));
		assertNull(value("MRBTS-1/LNBTS-2", "old"));

		// list items matching both keys; an array turned into a list
		run("dependence_mod_list_param", "MRBTS/LNBTS", "plmns", "mcc", "244", "mnc", "05", "flag", "on");
		// The plain values 7 and 20 of "bands" become two items of "bandList", each holding its
		// value as parameter "band"; the old list is removed.
		run("array_to_list", "MRBTS/LNBTS", "bands", "bandList", "band");
		RamlElement2 lnbts = root.findObjects("MRBTS-1/LNBTS-1").get(0);
		List<RamlMember> plmns = ((RamlScalarAttribute) lnbts.getAttribute("plmns")).getItems();
		// Only the first plmns item matches both mcc=244 and mnc=05, so only it gets the flag.
		assertEquals("on", plmns.get(0).getParameter("flag").getValue());
		assertNull(plmns.get(1).getParameter("flag"));
		assertNull(lnbts.getAttribute("bands"));
		List<RamlMember> bands = ((RamlScalarAttribute) lnbts.getAttribute("bandList")).getItems();
		assertEquals(2, bands.size());
		assertEquals("20", bands.get(1).getParameter("band").getValue());
		// None of the commands above may log an error.
		assertEquals(0, errors.size());

		// the commands that find objects through RamlNames' path names: with the hidden separator empty these
		// fail in RamlNames; dispatch logs each one and the document stays as it was
		String before = doc.toString();
		run("dependence_add_param_add_list", "MRBTS/LNBTS", "plmns", "mcc", "244", "MRBTS/LNBTS", "newList");
		run("dependence_list_move_param", "MRBTS/LNBTS", "plmns", "mcc", "244", "mnc", "MRBTS/LNBTS", "mnc2");
		run("dependence_move_list_item", "MRBTS/LNBTS", "plmns", "mcc", "244", "MRBTS/LNBTS", "bandList");
		run("dependence_add_obj", "MRBTS", "mode", "auto", "MRBTS/LNBTS-3");
		// The whole serialized document is compared, so a partial edit made before a failure would
		// show here.
		assertEquals(before, doc.toString());
		// One logged event for each of the four commands.
		assertEquals(4, errors.size());
	}

	@Test
	public void malformedCommandIsLogged() {
		String before = doc.toString();
		// Too few fields: the father value and the parameter to add are missing; the logged
		// message carries the fields joined by ';'.
		run("dependence_add_param", "MRBTS/LNBTS", "act");
		// The last key/value pair lacks its value.
		run("dependence_mod_list_param", "MRBTS/LNBTS", "plmns", "mcc", "244", "mnc", "05", "flag");
		run("no_such_command", "MRBTS");
		assertEquals(before, doc.toString());
		assertEquals(3, errors.size());
		assertTrue(errors.get(0).getRenderedMessage().contains("dependence_add_param;MRBTS/LNBTS;act"));
		assertTrue(errors.get(1).getRenderedMessage().contains("dependence_mod_list_param;"));
		// An unknown command name reaches dispatch as a missing method.
		assertTrue(errors.get(2).getThrowableInformation().getThrowable() instanceof NoSuchMethodException);
	}

	@Test
	public void splitFields() throws Exception {
		// Only splitFields is used here, so the temporary folder stays empty.
		ScfdFileParser parser = new ScfdFileParser(tmp.getRoot().getPath());
		// the separator is empty: every character outside quotes is a field, quoted text is one field
		assertEquals(Arrays.asList("a", ";", "b; c", ";", "d"), parser.splitFields("a;\"b; c\";d"));
		// an escaped quote is text; an even number of backslashes leaves the quote unescaped
		assertEquals(Arrays.asList("a", "\\", "\"", "b", "c d"), parser.splitFields("a\\\"b \"c d\""));
		// Trace: each of the two backslashes is its own field, the quote they leave unescaped
		// opens "x" as one field, then y and z follow as single characters.
		assertEquals(Arrays.asList("\\", "\\", "x", "y", "z"), parser.splitFields("\\\\\"x\"yz"));
	}

	@Test
	public void removeMarkersFromNameWithout() {
		// A name without the marker is returned unchanged.
		assertEquals("MRBTS-1", RamlNames.removeMarkers("MRBTS-1", "#"));
	}
}
