/*
 * Runs an anonymous SiteconfSynchronizer with a single string binding against a BtsConfig parsed
 * from inline XML and two RAML objects under one BTS. It checks that synchronize copies a
 * differing unit value into the matching object, leaves an equal one alone, and reports true only
 * when something changed, so a second run reports false. The registry is also checked for its
 * failure on an unknown synchronizer name.
 */
package com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.synchronizer.SiteconfSynchronizer;
import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.util.RuntimeSynchronizerRegistry;
import com.nokia.em.bts.coreasset.application.raml.util.RamlPropertyUtils;
import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;
import com.nokia.em.poseidon.frameworks.raml.RamlParameter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/**
 * A synchronizer as a library caller writes it. The path delimiter is a hidden text, so it is empty: the path's
 * first character is the objects' class and its second the parameter.
 */
public class SiteconfSynchronizerTest {

	@Test
	public void bringsUnitValuesIntoTheUnitsObjects() throws Exception {
		// Two RET units whose names match the distNames of the RAML objects below, with maxTilt
		// 150 and 100.
		BtsConfig config = new BtsConfig(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(("<config oom='1' module='FSMF'>"
						+ "<antennaUnit id='1' name='MRBTS-1/RET-1' type='RET' maxTilt='150'/>"
						+ "<antennaUnit id='2' name='MRBTS-1/RET-2' type='RET' maxTilt='100'/></config>")
						.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
		RamlElement2 bts = new RamlElement2("MRBTS-1", "MRBTS", "1", null);
		// Class "R" and parameter "t" are what the path "Rt" selects under the empty delimiter.
		RamlElement2 equal = new RamlElement2("MRBTS-1/RET-1", "R", "1", bts);
		equal.addParameter(new RamlParameter("t", "150"));
		RamlElement2 changed = new RamlElement2("MRBTS-1/RET-2", "R", "2", bts);
		changed.addParameter(new RamlParameter("t", "90"));
		SiteconfSynchronizer synchronizer = new SiteconfSynchronizer() {
			protected List<Binding<?>> createBindings() {
				// Binds the maxTilt attribute of the units of type RET to the path "Rt".
				return Collections.singletonList(stringBinding("RET", "maxTilt", "Rt"));
			}
		};

		// True because RET-2 holds 90 against the unit's 100 and is overwritten; RET-1 already
		// holds 150.
		assertTrue(synchronizer.synchronize(config, bts));
		assertEquals("100", RamlPropertyUtils.getPropertyValue(changed, "t"));
		assertEquals("150", RamlPropertyUtils.getPropertyValue(equal, "t"));
		// Everything now equals the configuration, so nothing changes and the result is false.
		assertFalse(synchronizer.synchronize(config, bts));
	}

	@Test(expected = Error.class)
	public void registryEndsInErrorForNoClass() {
		// An unknown name ends in an Error, not in an Exception or a null handler.
		RuntimeSynchronizerRegistry.getHandler("NoSuchSynchronizer");
	}
}
