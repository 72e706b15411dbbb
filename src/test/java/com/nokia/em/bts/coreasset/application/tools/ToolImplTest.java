package com.nokia.em.bts.coreasset.application.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.application.CoreAssetToolApplication;
import com.nokia.em.bts.coreasset.application.util.AssetLogger;
import com.nokia.em.poseidon.util.ParameterSet;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The tool runner as the start calls it: a registered tool over its targets from the parameters.
 * The hidden parameter names are empty, so "- 2" is the target and also the parallel limit and retries.
 */
public class ToolImplTest {

	/** The error messages the tools log, one per failed run. */
	private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
	private final AppenderSkeleton appender = new AppenderSkeleton() {
		@Override
		protected void append(LoggingEvent event) {
			if (event.getLevel() == Level.ERROR) {
				errors.add(String.valueOf(event.getMessage()));
			}
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	};

	@Before
	public void listen() {
		Logger.getLogger(AssetLogger.class).addAppender(appender);
	}

	@After
	public void stopListening() {
		Logger.getLogger(AssetLogger.class).removeAppender(appender);
	}

	@Test
	public void runsToolOnGoodAndFailingTargets() throws Exception {
		// three runs side by side: a good BTS, one refusing the reset, an unknown address
		ExecutorService pool = Executors.newFixedThreadPool(3);
		List<ToolImpl> tools = new ArrayList<ToolImpl>();
		List<Future<OperationResult>> results = new ArrayList<Future<OperationResult>>();
		for (final String address : new String[] {"1", "2", "9"}) {
			final ToolImpl tool = CoreAssetToolApplication.findTool("Reset");
			tools.add(tool);
			results.add(pool.submit(() -> tool.execute(null, new ParameterSet(new String[] {"-", address}))));
		}
		pool.shutdown();
		assertEquals(0, results.get(0).get().getErrorCode());
		assertTrue(results.get(0).get().isSuccess());
		// connected but refused: tried maxRetries (= 2) times, then the tool's code
		assertEquals(69, results.get(1).get().getErrorCode());
		assertFalse(results.get(1).get().isSuccess());
		assertEquals(2, Collections.frequency(errors, "2"));
		// not reached: not tried again, counted as not connected, the connection-failure code
		assertEquals(5, results.get(2).get().getErrorCode());
		assertEquals(1, tools.get(2).notConnectedCount);
		assertEquals(3, errors.size());
	}

	@Test(timeout = 30000)
	public void toolThatCannotBeMadeEndsWithSeven() {
		// no single tool to make: each try fails before a tool is there; the run still ends
		OperationResult result = new SimpleResultToolImpl("Reset").execute(null,
				new ParameterSet(new String[] {"-", "1"}));
		assertEquals(7, result.getErrorCode());
	}

	@Test
	public void noTargetEndsWithThreeAndWritesReport() throws Exception {
		// without "-" the report is written, named after the tool, into the working directory
		File report = new File("Reset");
		report.delete(); // left by an earlier run without a target
		try {
			OperationResult result = CoreAssetToolApplication.findTool("Reset").execute(null,
					new ParameterSet(new String[0]));
			assertEquals(3, result.getErrorCode());
			String text = new String(Files.readAllBytes(report.toPath()), "UTF-8");
			assertTrue(text, text.contains("   000") && text.endsWith("Reset"));
		} finally {
			report.delete();
		}
	}
}
