package com.nokia.em.bts.coreasset.application.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.application.raml.runtime.deltascf.DeltaScfRunner;
import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.bts.coreasset.configuration.AntennaUnit;
import com.nokia.em.bts.coreasset.scenario.ConnectionScenario;
import com.nokia.em.poseidon.util.ParameterSet;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SetTilt and SetTiltRange as ToolImpl runs them. Every hidden parameter name is "", so the one value
 * is the BTS, the unit id and each angle: BTS 1's unit 1 (type "") is tilted, but the state notification that
 * ends the wait is never recognised (its hidden tag names are empty): 94. BTS 5 has no unit 5: 95.
 */
public class SetTiltTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static ParameterSet params(String bts) {
		return new ParameterSet(new String[] { "-", bts });
	}

	private static ToolContext open(String bts) {
		ToolContext context = new ToolContext(bts, bts, null, null, Collections.singletonMap(DeltaScfRunner.ENABLED_PROPERTY, "true"));
		assertTrue(context.open(0));
		context.setBtsConfig(context.getConnection().readConfig());
		return context;
	}

	private static int runRange(String bts) {
		SetTiltRangeSingle tool = new SetTiltRangeSingle();
		tool.timeout = 500 - 70000; // the wait for the state notification, 60000 + timeout + 10000 ms: 0.5 s
		return tool.execute(null, new BtsInformation(bts, null, null), params(bts)).getErrorCode();
	}

	@Test
	public void setTiltRange() {
		assertEquals(94, runRange("1"));
		assertEquals(95, runRange("5"));
	}

	@Test
	public void setTilt() throws Exception {
		assertEquals(95, new SetTiltSingle().execute(null, new BtsInformation("5", null, null), params("5")).getErrorCode());

		// SetTilt waits a fixed 75 s for the state notification: the test ends that wait by waking its unit
		final ToolContext context = open("1");
		Thread waker = new Thread() {
			public void run() {
				while (!isInterrupted()) {
					for (AntennaUnit unit : context.getConfig().getAntennaUnits()) {
						synchronized (unit) {
							unit.notifyAll();
						}
					}
					try {
						sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		waker.start();
		try {
			assertEquals(94, new SetTiltSingle().execute(context, new BtsInformation("1", null, null), params("1")).getErrorCode());
		} finally {
			waker.interrupt();
			context.getConnection().close();
		}
	}

	/** BTS 5 never answers the tilt of its unit 1: each tool gives up after its wait for the answer (94). */
	@Test(timeout = 20000)
	public void unansweredTiltFails() {
		SetTiltSingle tilt = new SetTiltSingle();
		tilt.timeout = 500;
		SetTiltRangeSingle range = new SetTiltRangeSingle();
		range.timeout = 500 - 70000;
		for (BaseTiltSingle tool : new BaseTiltSingle[] { tilt, range }) {
			ToolContext context = open("5");
			try {
				assertEquals(94, tool.execute(context, new BtsInformation("5", null, null), params("1")).getErrorCode());
			} finally {
				context.getConnection().close();
			}
		}
	}

	/** An interrupted run does not count the pending tilt range as set, and keeps its interrupt. */
	@Test
	public void interruptedTiltRangeFails() {
		Thread.currentThread().interrupt();
		int code = runRange("1");
		assertTrue(Thread.interrupted());
		assertEquals(94, code);
	}

	@Test
	public void deltaScfOnTheScfFile() throws Exception {
		ToolContext context = open("1");
		assertTrue(DeltaScfRunner.isEnabled(context.getProperties()));
		File scf = new SetTiltSingle().captureToFile(context, new ConnectionScenario(context.getConnection()));
		try {
			assertEquals(0, new DeltaScfRunner(context, scf).execute("").getErrorCode());
			String text = new String(Files.readAllBytes(scf.toPath()), "UTF-8");
			assertTrue(text, text.contains("distName=\"MRBTS-1/SFP-1\""));
			assertEquals(97, new DeltaScfRunner(context, new File(tmp.getRoot(), "none.xml")).execute("").getErrorCode());
		} finally {
			scf.delete(); // written into the working folder: with the hidden names empty the tool has no output folder
			context.getConnection().close();
		}
	}
}
