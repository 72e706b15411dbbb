// Stand-in for the outside BTS connection library and the BTS behind it: answers from the data file <bts.data>/<address>.xml.
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.bts.coreasset.message.ResetRequestMessage;
import com.nokia.em.bts.coreasset.message.StatusMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorResponse;
import com.nokia.em.bts.rp.master.message.RejectResponse;
import com.nokia.em.bts.rp.master.message.ResponseMessage;
import com.nokia.em.bts.rp.master.message.ScenarioRequest;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A connection to one BTS. The stand-in BTS reads its data file on open and answers each message
 * on its own threads after a short delay, as the device would.
 */
public class BtsConnection {

	/** The BTS refused the login. */
	public static class RejectedException extends IOException {
		public RejectedException(String message) {
			super(message);
		}
	}

	/** Delay of the stand-in BTS before it answers, in milliseconds. */
	public static final long ANSWER_DELAY = 200;

	private final String address;
	private final Element data;
	private final AtomicInteger lastScenario = new AtomicInteger();
	private final Map<Integer, BlockingQueue<BtsMessage>> scenarios = new ConcurrentHashMap<>();
	private final List<BtsNotificationListener> listeners = new CopyOnWriteArrayList<>();
	private volatile boolean connected = true;

	private BtsConnection(String address, Element data) {
		this.address = address;
		this.data = data;
	}

	/**
	 * Opens the BTS at the address. Credentials are checked where the BTS data gives a user.
	 */
	public static BtsConnection open(String address, int port, String user, String password) throws IOException {
		File file = new File(System.getProperty("bts.data", "stubs/bts"), address + ".xml");
		if (!file.isFile()) {
			throw new ConnectException("No BTS answers at " + address + ":" + port);
		}
		Element data;
		try {
			data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("BTS " + address + " sent unreadable data", e);
		}
		if (data.hasAttribute("user")
				&& (!data.getAttribute("user").equals(user) || !data.getAttribute("password").equals(password))) {
			throw new RejectedException("BTS " + address + " rejected the login of " + user);
		}
		return new BtsConnection(address, data);
	}

	public void close() {
		connected = false;
		scenarios.clear();
		listeners.clear();
	}

	public boolean isBTSConnected() {
		return connected;
	}

	public String getAddress() {
		return address;
	}

	/** @return the BTS configuration, null when the BTS has none */
	public BtsConfig readConfig() {
		Element config = getData("config");
		return config == null ? null : new BtsConfig(config);
	}

	public Set<String> getProfileFlags() {
		Set<String> flags = new LinkedHashSet<>();
		Element profile = getData("profile");
		if (profile != null) {
			for (String flag : profile.getAttribute("flags").split("[\\s,]+")) {
				if (!flag.isEmpty()) {
					flags.add(flag);
				}
			}
		}
		return flags;
	}

	public String getNodeId() {
		Element profile = getData("profile");
		return profile == null ? "" : profile.getAttribute("nodeId");
	}

	public Map<String, String> getProfileProperties() {
		Map<String, String> properties = new LinkedHashMap<>();
		Element profile = getData("profile");
		for (Node n = profile == null ? null : profile.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "property".equals(n.getNodeName())) {
				properties.put(((Element) n).getAttribute("name"), ((Element) n).getAttribute("value"));
			}
		}
		return properties;
	}

	/** @return the mode the BTS runs its connection in (37: configuration through scenarios) */
	public int getConnectionMode() {
		return data.hasAttribute("mode") ? Integer.parseInt(data.getAttribute("mode")) : 0;
	}

	/** @return the id of a new scenario (transaction) whose answers the BTS queues */
	public int createScenario() {
		int id = lastScenario.incrementAndGet();
		scenarios.put(id, new LinkedBlockingQueue<>());
		return id;
	}

	public void deleteScenario(int scenarioId) {
		scenarios.remove(scenarioId);
	}

	public void subscribeNotification(BtsNotificationListener listener) {
		listeners.add(listener);
	}

	/** The BTS takes the message and answers it from its data. */
	public void sendToBTS(BtsMessage message) {
		int id = message.getScenarioId();
		if (message instanceof ResetRequestMessage) {
			Element reset = getData("reset");
			String outcome = reset == null ? "silent" : reset.getAttribute("outcome");
			if ("refused".equals(outcome)) {
				reply(id, new ResponseMessage(id, false), ANSWER_DELAY);
			} else if ("accepted".equals(outcome)) {
				reply(id, new ResponseMessage(id, true), ANSWER_DELAY);
				reply(id, new StatusMessage(id, Integer.parseInt(reset.getAttribute("state"))), 3 * ANSWER_DELAY);
			}
		} else if (message instanceof ScenarioRequest) {
			Element answer = findAnswer(((ScenarioRequest) message).getXml());
			String kind = answer == null ? "silent" : answer.getAttribute("kind");
			if ("error".equals(kind)) {
				reply(id, new ErrorResponse(id, answer.getAttribute("payload").getBytes(StandardCharsets.UTF_8)), ANSWER_DELAY);
			} else if ("reject".equals(kind)) {
				reply(id, new RejectResponse(id), ANSWER_DELAY);
			}
		} else {
			// a script for the BTS or its transport part
			Element script = getData("script");
			if (script != null) {
				reply(id, new ResponseMessage(id, Boolean.parseBoolean(script.getAttribute("accepted"))), ANSWER_DELAY);
			}
		}
	}

	/** @return the next answer of the scenario, null when none comes within the timeout */
	public BtsMessage receiveFromBTS(int scenarioId, long timeoutMillis) {
		BlockingQueue<BtsMessage> queue = scenarios.get(scenarioId);
		try {
			return queue == null ? null : queue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return null;
		}
	}

	/** @return the first element of the BTS data with that tag, null when there is none */
	public Element getData(String tag) {
		for (Node n = data.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The BTS runs the answer on its own thread after the delay, unless the connection is closed by then. */
	public void answerLater(long delayMillis, Runnable answer) {
		Thread thread = new Thread(() -> {
			try {
				Thread.sleep(delayMillis);
			} catch (InterruptedException e) {
				return;
			}
			if (connected) {
				answer.run();
			}
		}, "BTS " + address);
		thread.setDaemon(true);
		thread.start();
	}

	/** The BTS sends a notification to every subscribed listener. */
	public void sendNotification(BtsMessage notification) {
		for (BtsNotificationListener listener : listeners) {
			listener.btsNotificationReceived(notification);
		}
	}

	private void reply(int scenarioId, BtsMessage answer, long delayMillis) {
		answerLater(delayMillis, () -> {
			BlockingQueue<BtsMessage> queue = scenarios.get(scenarioId);
			if (queue != null) {
				queue.add(answer);
			}
		});
	}

	// the first <answer> whose match text (if any) is in the request
	private Element findAnswer(String request) {
		for (Node n = data.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "answer".equals(n.getNodeName())
					&& (request == null ? "" : request).contains(((Element) n).getAttribute("match"))) {
				return (Element) n;
			}
		}
		return null;
	}
}
