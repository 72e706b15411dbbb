package com.nokia.em.bts.coreasset.application.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.application.CoreAssetToolApplication;
import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.bts.coreasset.application.util.LogHandler;
import com.nokia.em.bts.coreasset.application.util.SwAbortClient;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.util.ParameterSet;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The software update tool, its abort server and the abort client.
 */
public class SWUpdateTest {

	@Test
	public void outcomeFromStart() {
		// every file name "ends with" the empty archive suffix, and the unpack folder new File("") cannot be
		// made: the connected run always ends with 16
		OperationResult result = CoreAssetToolApplication.findTool("SWUpdate").execute(null,
				new ParameterSet(new String[] {"-", "1"}));
		assertEquals(16, result.getErrorCode());
		assertFalse(result.isSuccess());

		// no file parameter (from the start the missing target ends first, with ToolImpl's 3)
		result = new SWUpdateSingle().execute(null, new BtsInformation("1", "", ""), new ParameterSet(new String[0]));
		assertEquals(3, result.getErrorCode());
		assertFalse(result.isSuccess());
	}

	@Test
	public void abortThreadAndClient() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		final CountDownLatch aborted = new CountDownLatch(1);
		SWUpdateSingle update = new SWUpdateSingle() {
			@Override
			public void abortUpdate() {
				aborted.countDown();
				super.abortUpdate();
			}
		};
		Thread server = new Thread(new SWUpdateAbortThread(update, port));
		server.start();
		// wait until it listens (a client that sends nothing is passed over)
		for (int i = 0; i < 50; i++) {
			try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port)) {
				break;
			} catch (java.io.IOException e) {
				Thread.sleep(50);
			}
		}

		assertEquals("ERROR: Software update aborted", abortClient(port));
		assertTrue(aborted.await(2, TimeUnit.SECONDS));
		server.join(2000);
		assertFalse(server.isAlive());

		// the server ended after the abort: nothing listens any more
		assertEquals("ERROR: " + port, abortClient(port));
	}

	/** Runs the client with its port parameter; returns what its log handler printed. */
	private static String abortClient(int port) {
		PoseidonRuntime runtime = PoseidonRuntime.getInstance();
		Object previous = runtime.getService(LogHandler.class);
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// the client registers a LogHandler on System.out itself
		System.setOut(new PrintStream(buffer, true));
		try {
			SwAbortClient.main(new String[] {"-", String.valueOf(port)});
		} finally {
			System.setOut(out);
			runtime.register(previous != null ? previous
					: new LogHandler(new PrintStream(OutputStream.nullOutputStream()), false));
		}
		return buffer.toString().trim();
	}
}
