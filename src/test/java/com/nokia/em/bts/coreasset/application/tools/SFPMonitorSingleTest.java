package com.nokia.em.bts.coreasset.application.tools;

import static org.junit.Assert.*;

import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.poseidon.util.ParameterSet;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * SFPMonitorSingle as the Remote run-tool command calls it: no context, no parameters.
 */
public class SFPMonitorSingleTest {

	private static OperationResult run(String bts) {
		return new SFPMonitorSingle().execute(null, new BtsInformation(bts, null, null),
				new ParameterSet(new String[0]));
	}

	/** Without parameters the report is written (to the working directory, named after the BTS). */
	@Test
	public void writesReportWithTheMonitoredValues() throws Exception {
		File dir = new File("").getAbsoluteFile();
		Set<String> before = new HashSet<>(Arrays.asList(dir.list()));
		OperationResult result = run("1");
		List<File> reports = Arrays.stream(dir.listFiles())
				.filter(f -> !before.contains(f.getName()) && f.getName().matches("1\\d*")).collect(Collectors.toList());
		String text;
		try {
			assertEquals(1, reports.size());
			text = new String(Files.readAllBytes(reports.get(0).toPath()), StandardCharsets.UTF_8);
		} finally {
			reports.forEach(File::delete);
		}
		assertTrue(result.isSuccess());
		assertEquals(0, result.getErrorCode());
		assertTrue(text.startsWith("SFP report: FSMF"));
		assertTrue(text.contains("SFP records: 2"));
		// values FormatUtil.formatRow leaves whole: with its hidden separator empty it cuts 2 characters off each row
		for (String value : new String[] { "FSMF-1FRGT-1", "FSMF-2FXED-1", "FSMF-1\n", "FXED-1\n", "9.8G", "6.1G",
				"Line code violations3", "Line code violations0", "AVAGO", "OCLARO", "1310", "10km", "1.778", "1.585",
				"78.0", "80.0" }) {
			assertTrue(value, text.contains(value));
		}
	}

	/** A BTS whose monitoring fails ends with 140. */
	@Test
	public void monitoringFailureEndsWith140() {
		OperationResult result = run("6");
		assertFalse(result.isSuccess());
		assertEquals(140, result.getErrorCode());
	}
}
