package com.nokia.em.bts.coreasset.application.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.application.CoreAssetToolApplication;
import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.poseidon.util.ParameterSet;

import org.junit.Test;

/**
 * The Reset tool's run on one BTS, made by its registered tool and called as ToolImpl calls it.
 */
public class ResetSingleTest {

	private static OperationResult reset(String address, int timeout, String... args) {
		ToolBase tool = CoreAssetToolApplication.findTool("Reset").createTool();
		tool.timeout = timeout;
		return tool.execute(null, new BtsInformation(address, "", ""), new ParameterSet(args));
	}

	@Test
	public void resetsThroughScenario() {
		OperationResult result = reset("1", 5000, "-", "1");
		assertTrue(result.isSuccess());
		assertEquals(0, result.getErrorCode());
		assertEquals("FSMF", result.getConfigInfo());
		assertEquals("1:0", result.getConnectionInfo());
	}

	@Test
	public void silentBtsTimesOut() {
		// no answer within the timeout
		OperationResult result = reset("4", 300, "-", "4");
		assertEquals(8, result.getErrorCode());
		assertFalse(result.isSuccess());
		// the wait for the answer is interrupted: a failure, not a success
		Thread.currentThread().interrupt();
		result = reset("1", 5000, "-", "1");
		Thread.interrupted();
		assertEquals(69, result.getErrorCode());
		assertFalse(result.isSuccess());
	}

	@Test
	public void flagResetsPrimaryFirst() {
		// "-" alone sets standby, separate and flash: the primary is reset by message, then the scenario runs
		OperationResult result = reset("1", 5000, "-");
		assertEquals(0, result.getErrorCode());
		assertTrue(result.isSuccess());

		result = reset("2", 5000, "-");
		assertEquals(69, result.getErrorCode());
	}
}
