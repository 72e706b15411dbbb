package com.nokia.em.bts.coreasset.application.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.nokia.em.bts.coreasset.application.CoreAssetToolApplication;
import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.poseidon.util.ParameterSet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The remote-control tool: its server over a socket, and the answers of handleCommand. The hidden names
 * are empty, so "- n" is the port, the idle timeout and the target at once.
 */
public class RemoteSingleTest {

	private static RemoteResults remote(int port) {
		ToolBase tool = CoreAssetToolApplication.findTool("Remote").createTool();
		String value = String.valueOf(port);
		return (RemoteResults) tool.execute(null, new BtsInformation(value, "", ""),
				new ParameterSet(new String[] {"-", value}));
	}

	/** Sends one line; returns the first answer line, null when the server closes. */
	private static String send(int port, String line) throws Exception {
		for (int i = 0;; i++) {
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				socket.setSoTimeout(5000);
				new PrintWriter(socket.getOutputStream(), true).println(line);
				return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
			} catch (java.net.ConnectException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}

	@Test
	public void serverOverSocket() throws Exception {
		final int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ExecutorService pool = Executors.newSingleThreadExecutor();
		Future<RemoteResults> run = pool.submit(() -> remote(port));
		pool.shutdown();
		// an empty line ends the client's session; the server waits for the next one
		assertNull(send(port, ""));
		assertFalse(run.isDone());
		// every line "starts with" the empty header name; the header's length then splits by "" into one
		// token, the second is missing: the server stops with 7
		assertNull(send(port, "{\"id\":1,\"name\":\"Nope\"}"));
		RemoteResults result = run.get(5, TimeUnit.SECONDS);
		assertEquals(7, result.getErrorCode());
		assertFalse(result.isSuccess());
		assertEquals(2, result.getSessions().size());

		// port in use
		try (ServerSocket taken = new ServerSocket(0)) {
			assertEquals(72, remote(taken.getLocalPort()).getErrorCode());
		}
		// idle timeout not above zero
		assertEquals(3, remote(0).getErrorCode());
	}

	private static JSONObject answer(RemoteSingle tool, int id, String name, String value) throws Exception {
		JSONObject request = new JSONObject().put("id", id).put("name", name);
		if (value != null) {
			request.put("parameters", new JSONObject().put("", value));
		}
		JSONObject answer = new JSONObject(tool.handleCommand(request.toString()));
		assertEquals(id, answer.getInt("id"));
		return answer;
	}

	/** The error's text: IdentifiedJson puts code and text under the same empty key, the text wins. */
	private static String error(JSONObject answer) {
		assertFalse(answer.has("result"));
		return answer.getJSONObject("error").getString("");
	}

	@Test
	public void handleCommandDispatch() throws Exception {
		RemoteSingle tool = new RemoteSingle();
		// a tool before connecting: 73, named after the tool
		assertEquals("Reset", error(answer(tool, 1, "Reset", "12")));
		// the empty name is the connect command; address and port come from one value split per character
		assertEquals("", error(answer(tool, 2, "", "123")));
		assertEquals("99", error(answer(tool, 4, "", "99")));
		// address "12", port "1", BTS "2": the stand-in BTS 12
		assertEquals("12", answer(tool, 5, "", "12").getString("result"));
		// a registered tool runs on the connected BTS
		assertEquals("", answer(tool, 6, "Reset", "12").getString("result"));
		// unknown tool: 2
		assertEquals("Nope", error(answer(tool, 7, "Nope", null)));
		// already connected: 74
		assertEquals("12", error(answer(tool, 8, "", "12")));
	}
}
