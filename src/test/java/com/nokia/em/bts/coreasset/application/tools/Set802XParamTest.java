/*
 * Runs the Set802XParam tool against test BTS addresses, once through the registered tool and
 * otherwise by calling Set802XParamSingle directly. A test picks the BTS by address, passes the
 * configuration file as an argument, and checks the error code. judgesTheAnswer writes BTS
 * descriptions named after their address into a temporary folder and points the bts.data system
 * property at that folder. Because the property belongs to the whole JVM, its old value is
 * restored afterwards.
 */
package com.nokia.em.bts.coreasset.application.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.application.CoreAssetToolApplication;
import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.poseidon.util.ParameterSet;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Set802XParam tool. Its configuration file is named by the same "" parameter as the address.
 */
public class Set802XParamTest {

	/**
	 * This path is relative, so the tests expect to run from the project root.
	 */
	private static final String CONFIG = "stubs/bts/dot1x.xml";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs the tool directly with a null context, bypassing the registered tool's own parameter
	 * handling.
	 */
	private static OperationResult run(String address, String... args) {
		return new Set802XParamSingle().execute(null, new BtsInformation(address, "", ""), new ParameterSet(args));
	}

	/**
	 * Writes UTF-8 text into the temporary folder, which the rule removes after each test.
	 */
	private File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void setsParametersFromTheStart() throws Exception {
		// BTS 12 takes the request: the file must be in the working directory under the address's name
		File config = new File("12");
		// REPLACE_EXISTING lets a file named 12 left over from an earlier run be overwritten
		// instead of failing the copy.
		Files.copy(Paths.get(CONFIG), config.toPath(), StandardCopyOption.REPLACE_EXISTING);
		try {
			OperationResult result = CoreAssetToolApplication.findTool("Set802XParam").execute(null,
					new ParameterSet(new String[] {"-", "12"}));
			assertEquals(0, result.getErrorCode());
		} finally {
			// Deleting in finally leaves the working directory without the copy even when the
			// assertion fails.
			config.delete();
		}
	}

	@Test
	public void scenarioInModeThirtySeven() {
		assertEquals(0, run("1", "-", CONFIG).getErrorCode());
	}

	@Test
	public void checksParameterAndProfile() {
		// No arguments at all gives 3, and so does a path that does not exist.
		assertEquals(3, run("1").getErrorCode());
		// a configuration file that cannot be read
		assertEquals(3, run("1", "-", "missing.xml").getErrorCode());
		// A readable file on BTS 5 still fails, with code 170.
		OperationResult result = run("5", "-", CONFIG);
		assertEquals(170, result.getErrorCode());
		assertFalse(result.isSuccess());
	}

	/**
	 * The timeout stops the build from hanging if a BTS never answers.
	 */
	@Test(timeout = 30000)
	public void judgesTheAnswer() throws Exception {
		// BTS 7 has one answer whose match is EAP-TLS with a saved payload, and one with an empty
		// match and a FAILED payload. The CONFIG run succeeds, while the PEAP file gets the FAILED
		// answer and code 166.
		write("7.xml", "<bts><profile flags='DOT1X_PROFILE_TERTIARY' nodeId='MRBTS-7'/>"
				+ "<answer match='EAP-TLS' kind='error' payload=' ok, saved'/>"
				+ "<answer match='' kind='error' payload='FAILED: unknown method'/></bts>");
		// BTS 8 only rejects, which is an answer other than the report.
		write("8.xml", "<bts><profile flags='DOT1X_PROFILE_QUATERNARY' nodeId='MRBTS-8'/>"
				+ "<answer match='' kind='reject'/></bts>");
		// BTS 9 has no answers, so the configuration scenario waits out the tool's timeout.
		write("9.xml", "<bts mode='37'><profile flags='DOT1X_PROFILE_PRIMARY' nodeId='MRBTS-9'/></bts>");
		String peap = write("peap.xml", "<dot1xConfiguration><eapMethod>PEAP</eapMethod></dot1xConfiguration>")
				.getPath();
		// The old value is saved because system properties are shared by the whole JVM; the
		// finally block puts it back.
		String data = System.getProperty("bts.data");
		System.setProperty("bts.data", folder.getRoot().getPath());
		try {
			// the request carries the file's parameters; the BTS's report tells success or failure
			OperationResult result = run("7", "-", new File(CONFIG).getAbsolutePath());
			assertTrue(result.isSuccess());
			assertEquals(0, result.getErrorCode());
			result = run("7", "-", peap);
			assertFalse(result.isSuccess());
			assertEquals(166, result.getErrorCode());
			// an answer other than the report
			assertEquals(166, run("8", "-", peap).getErrorCode());
			// no answer to the configuration scenario within the timeout
			Set802XParamSingle tool = new Set802XParamSingle();
			// A timeout of 300 keeps the unanswered wait short.
			tool.timeout = 300;
			assertEquals(166, tool.execute(null, new BtsInformation("9", "", ""), new ParameterSet(new String[] {"-", peap}))
					.getErrorCode());
		} finally {
			// System.setProperty throws on a null value, so a property that was absent before is
			// cleared instead.
			if (data == null) {
				System.clearProperty("bts.data");
			} else {
				System.setProperty("bts.data", data);
			}
		}
	}
}
