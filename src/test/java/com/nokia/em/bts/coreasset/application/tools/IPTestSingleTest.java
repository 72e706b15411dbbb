package com.nokia.em.bts.coreasset.application.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.application.CoreAssetToolApplication;
import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.poseidon.util.ParameterSet;

import org.junit.Test;

/**
 * The IP test tool: the BTS's answer to the request decides the code. The hidden names are empty, so
 * "- 1" is the address, the test time and the target at once.
 */
public class IPTestSingleTest {

	private static OperationResult ipTest(String bts, int timeout, String... args) {
		ToolBase tool = CoreAssetToolApplication.findTool("IPTest").createTool();
		tool.timeout = timeout;
		return tool.execute(null, new BtsInformation(bts, "", ""), new ParameterSet(args));
	}

	@Test
	public void answerKinds() {
		// from the start: BTS 1 answers with an ErrorResponse; indexOf("") is 0, never above it, so every
		// error answer counts as failed
		OperationResult result = CoreAssetToolApplication.findTool("IPTest").execute(null,
				new ParameterSet(new String[] {"-", "1"}));
		assertEquals(89, result.getErrorCode());
		assertFalse(result.isSuccess());

		// BTS 3 rejects the request
		result = ipTest("3", 5000, "-", "3");
		assertEquals(8, result.getErrorCode());
		assertTrue(result.isConnected());
		assertEquals("FSMF", result.getConfigInfo());

		// BTS 4 stays silent: no answer within the timeout
		long start = System.currentTimeMillis();
		result = ipTest("4", 300, "-", "4");
		assertEquals(89, result.getErrorCode());
		assertFalse(result.isSuccess());
		assertTrue(System.currentTimeMillis() - start < 3000);
	}

	@Test
	public void parameterChecks() {
		// a test time that is no number ends before connecting (from the start ToolImpl's parseInt of the
		// same value throws first, so only the tool itself reaches this check)
		OperationResult result = ipTest("1", 5000, "-", "x");
		assertEquals(3, result.getErrorCode());
		assertFalse(result.isSuccess());

		// no address parameter: reachable only without "-", i.e. calling the tool directly
		result = ipTest("1", 5000);
		assertEquals(3, result.getErrorCode());
		assertFalse(result.isSuccess());
	}
}
