// Stand-in for the outside BTS scenario library: scenarios over one BTS connection, answered from the stand-in BTS's data.
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.coreasset.message.XmlNotification;
import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.ConfigListener;
import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.ConfigParamSet;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.TiltListenerBase;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioListener;
import com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring.SfpDataMonitorEvent;
import com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring.SfpDataMonitorListener;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.ActivationListener;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.TransferListener;

import java.io.File;
import java.io.IOException;
import java.util.function.IntConsumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConnectionScenario implements ScenarioFactory {
	/** Message id of the BTS's acknowledgement that the reset is done. */
	public static final int RESET_ACK = 53;
	/** Unit state of the BTS after a successful reset. */
	public static final int READY = 36;
	/** Notification type of an object's changed state. */
	public static final int STATE_CHANGED = 10;

	protected final BtsConnection connection;

	public ConnectionScenario(BtsConnection connection) {
		this.connection = connection;
	}

	/** @return the scenario that resets the BTS (the PP load too when asked, which the stand-in takes as given) */
	public Scenario prepareReset(final ScenarioListener listener, boolean ppload) {
		return new Scenario(connection) {
			protected void answer() {
				Element reset = connection.getData("reset");
				String outcome = reset == null ? "silent" : reset.getAttribute("outcome");
				if ("refused".equals(outcome)) {
					listener.onError(RESET_ACK);
				} else if ("accepted".equals(outcome)) {
					int state = Integer.parseInt(reset.getAttribute("state"));
					if (state == READY) {
						listener.onAck(RESET_ACK);
						pause(BtsConnection.ANSWER_DELAY);
						listener.onFinished();
					} else {
						listener.onFailure(state);
					}
				}
			}
		};
	}

	/** @return the scenario that resets the units of the BTS one after the other; the stand-in answers it as a reset */
	public Scenario prepareSeparateReset(ScenarioListener listener, boolean ppload) {
		return prepareReset(listener, ppload);
	}

	/** @return the scenario that tilts the antenna unit; on success the BTS then notifies the unit's new state */
	public Scenario changeTiltState(final TiltListenerBase listener, final int unitId, int mode, float tilt) {
		return new Scenario(connection) {
			protected void answer() {
				answerTilt(unitId, listener::onTiltComplete, listener::onTiltFailed);
			}
		};
	}

	// the BTS's answer to a tilt from its <tilt outcome="completed|failed|silent" state=".." reason=".."/>
	protected void answerTilt(int unitId, Runnable completed, IntConsumer failed) {
		Element tilt = connection.getData("tilt");
		String outcome = tilt == null ? "silent" : tilt.getAttribute("outcome");
		if ("silent".equals(outcome)) {
			return;
		}
		if ("failed".equals(outcome)) {
			failed.accept(Integer.parseInt(tilt.getAttribute("reason")));
		} else {
			completed.run();
			Scenario.pause(BtsConnection.ANSWER_DELAY * 5);
			connection.sendNotification(new XmlNotification(STATE_CHANGED, unitState(unitId, tilt.getAttribute("state"))));
		}
	}

	// <notification><objectId>id</objectId><state>state</state></notification>
	private static Element unitState(int unitId, String state) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("notification");
			root.appendChild(doc.createElement("objectId")).setTextContent(String.valueOf(unitId));
			root.appendChild(doc.createElement("state")).setTextContent(state);
			return root;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public Scenario createScenario(final SfpDataMonitorListener listener) {
		return new Scenario(connection) {
			private boolean ended;

			// <sfp outcome="data|fault|failure" code=".."> the SFP monitor node's entries </sfp>
			protected void answer() {
				Element sfp = connection.getData("sfp");
				String outcome = sfp == null ? "silent" : sfp.getAttribute("outcome");
				if ("failure".equals(outcome)) {
					end();
					listener.onFailure(Integer.parseInt(sfp.getAttribute("code")));
					return;
				}
				if ("silent".equals(outcome)) {
					return;
				}
				listener.onStart();
				pause(BtsConnection.ANSWER_DELAY);
				if (isEnded()) {
					return;
				}
				listener.onNodeReceived(new SfpDataMonitorEvent(sfp));
				pause(BtsConnection.ANSWER_DELAY);
				if ("fault".equals(outcome)) {
					if (end()) {
						listener.onFault(Integer.parseInt(sfp.getAttribute("code")));
					}
				} else {
					stop();
				}
			}

			public void stop() {
				if (end()) {
					listener.onStop();
				}
			}

			private synchronized boolean isEnded() {
				return ended;
			}

			// true if this call ended the monitoring
			private synchronized boolean end() {
				boolean running = !ended;
				ended = true;
				return running;
			}
		};
	}

	public Scenario createUpdate(final TransferListener transferListener, final ActivationListener activationListener,
			final File file, final boolean activate) {
		return new Scenario(connection) {
			private volatile boolean aborted;

			// <transfer outcome="completed|failed|silent" duration="ms" state=".." code=".." message=".." output="..">
			//   <line>BTS output during the transfer</line> </transfer>
			protected void answer() {
				Element transfer = connection.getData("transfer");
				String outcome = transfer == null ? "silent" : transfer.getAttribute("outcome");
				if ("silent".equals(outcome)) {
					return;
				}
				transferListener.fileStarted(file.getName(), file.length());
				long step = Long.parseLong(transfer.getAttribute("duration")) / 10;
				for (int percent = 10; percent <= 100; percent += 10) {
					pause(step);
					if (aborted) {
						transferListener.aborted();
						return;
					}
					transferListener.progress(file.getName(), percent);
				}
				for (Node n = transfer.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element && "line".equals(n.getNodeName())) {
						transferListener.messageReceived(n.getTextContent());
					}
				}
				if ("failed".equals(outcome)) {
					transferListener.failed(Integer.parseInt(transfer.getAttribute("code")), transfer.getAttribute("message"));
					return;
				}
				transferListener.completed(transfer.getAttribute("output"));
				pause(BtsConnection.ANSWER_DELAY);
				activationListener.stateChanged(activate ? Integer.parseInt(transfer.getAttribute("state")) : 0);
			}

			public void abort() {
				aborted = true;
			}
		};
	}

	public Scenario create(final ConfigListener listener, final ConfigParamSet params) {
		return new Scenario(connection) {
			// <dot1x outcome="saved|failed|silent" code=".."/>
			protected void answer() {
				Element dot1x = connection.getData("dot1x");
				String outcome = dot1x == null ? "silent" : dot1x.getAttribute("outcome");
				if ("saved".equals(outcome)) {
					listener.onParamsChanged(params);
					pause(BtsConnection.ANSWER_DELAY);
					listener.onParamsSaved(params);
				} else if ("failed".equals(outcome)) {
					listener.onSaveFailed(Integer.parseInt(dot1x.getAttribute("code")));
				}
			}
		};
	}

	// the BTS's <report> holds the RAML document it reports
	public void captureReport(File file) throws IOException {
		Element report = connection.getData("report");
		Node raml = report == null ? null : report.getFirstChild();
		while (raml != null && !(raml instanceof Element)) {
			raml = raml.getNextSibling();
		}
		if (raml == null) {
			throw new IOException("BTS " + connection.getAddress() + " has no report");
		}
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(raml), new StreamResult(file));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
