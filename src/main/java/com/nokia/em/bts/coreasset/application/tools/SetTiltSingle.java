package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.raml.runtime.deltascf.DeltaScfRunner;
import com.nokia.em.bts.coreasset.application.util.AssetLogger;
import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.bts.coreasset.configuration.AntennaUnit;
import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.bts.coreasset.message.XmlNotification;
import com.nokia.em.bts.coreasset.scenario.ConnectionScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.TiltListenerBase;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.BtsNotificationListener;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.poseidon.util.ParameterSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Sets the tilt angle of single antenna units.
 */
public class SetTiltSingle extends BaseTiltSingle {	

	String siteName;
	ConnectionScenario scenarioRunner;

	// Flags for tilt operations.
	boolean tiltPending;
	boolean tiltSucceeded;
	boolean tiltAnswered;

	// Reset value of subclass specific member variables.
	@Override
	protected void resetState() {
		super.resetState();
		tiltPending = false;
		tiltSucceeded = false;
		tiltAnswered = false;
	}

	/**
	 * Method to perform the antenna tilt angle set operation.
	 * @param   tCtx       ToolContext
	 * @param   btsInfo    BtsInformation
	 * @param   params     ParameterSet
	 * @return             OperationResult
	 */
	@Override
	public OperationResult execute(ToolContext tCtx, BtsInformation btsInfo, ParameterSet params) {
		applyParameters(params);
		siteName = btsInfo.getBtsId();

		String userId = btsInfo.getUserId();
		String password = btsInfo.getPassword();
		Map<String, String> properties = readProperties(params);

		FeedbackResult fb = new FeedbackResult(siteName);
		List<TiltRange> tiltData;
		try {
			tiltData = readTiltRanges(params);
		} catch (Exception e) {
			AssetLogger.logError(messages[9], e);
			fb.setSuccess(false);
			fb.setMessage(messages[10]);
			fb.setErrorCode(3);
			return fb;
		}
		if (tiltData == null) {
			fb.setSuccess(false);
			fb.setMessage(messages[11]);
			fb.setErrorCode(3);
			return fb;
		}

		// If the TC does not exist, create it. Otherwise, use existing.
		boolean contextCreated = false;
        if (tCtx == null) {
			tCtx = createContext(siteName, userId, password, properties);
			contextCreated = true;
		}
		if (tCtx.isConnected()) {

			BtsConnection conn = tCtx.getConnection();

			// Get BTS Configuration, create it if null.
			BtsConfig btsConf = tCtx.getConfig();
			if (btsConf == null) {
				btsConf = buildConfig(tCtx);
				tCtx.setBtsConfig(btsConf);
			}
			// Check if the communication with the BTS was successful.
			fb.setConfigInfo(describeConfig(btsConf));
			if (btsConf == null) {
				AssetLogger.logError(messages[16] + siteName);
				fb.setSuccess(false);
				fb.setMessage(messages[18]);
				fb.setErrorCode(96);
			} else {
				// Create the scenario.
				scenarioRunner = new ConnectionScenario(conn);

				int totalTiltCount = 0;
				int successTiltCount = 0;
				int attemptedTiltCount = 0;
				Iterator<TiltRange> iter = tiltData.iterator();
				while (iter.hasNext()) {
					TiltRange tilt = iter.next();
					totalTiltCount++;

					// Find the matching antenna unit.
					AntennaUnit antennaUnit = findAntennaUnit(btsConf, tilt);
					if (antennaUnit == null) {
						AssetLogger.logError(messages[20] + tilt.getUnitId() + messages[14] + siteName);
						continue;
					}				
					// Check the type of the antenna unit.
					if (!antennaUnit.getUnitType().equalsIgnoreCase(messages[7])) {
						AssetLogger.logError(messages[21] + tilt.getUnitId() + messages[19] + siteName);
						continue;
					}

					// Perform the actual tilt operation and wait for the BTS response.
					attemptedTiltCount++;
					if (waitForTilt(antennaUnit, tilt.getTilt(), conn)) {
						successTiltCount++;
					}
				}

				// Check the result of the tilt operation.
				if (attemptedTiltCount == 0) {
					AssetLogger.logError(messages[13]);
					fb.setSuccess(false);
					fb.setMessage(messages[12]);
					fb.setErrorCode(95);
				} else if (successTiltCount != totalTiltCount) {
					fb.setSuccess(false);
					fb.setMessage(successTiltCount + "" + totalTiltCount + messages[8]);
					fb.setErrorCode(94);
				} else {
					fb.setMessage(successTiltCount + "" + totalTiltCount + messages[17]);

					// Run DeltaSCF only if tilting executed successfully and DeltaSCF is enabled.
					if (DeltaScfRunner.isEnabled(tCtx.getProperties())) {
						File scfFile = captureToFile(tCtx, scenarioRunner);
						DeltaScfRunner scfRunner = new DeltaScfRunner(tCtx, scfFile);
						FeedbackResult scfFB = scfRunner.execute(messages[15]);
						if (scfFB.getErrorCode() != 0) {
							fb.setSuccess(false);
							fb.setErrorCode(scfFB.getErrorCode());
							fb.setMessage(scfFB.getMessage());
						}
					}
				}
			}
			disposeContext(tCtx, contextCreated);
		} else {
			handleConnectionFailure(fb, tCtx);
		}
		return fb;
	}
	
	/**
	 * Method to read in tilt ranges from parameter set.
	 * @param   params   ParameterSet
	 * @return           List<TiltRange>
	 */
	private List<TiltRange> readTiltRanges(ParameterSet params) {
		String unitIdListStr = params.getValue(messages[3]);
		String unitSerNoListStr = params.getValue(messages[5]);
		String tiltStrListStr = params.getValue(messages[4]);

		if (unitIdListStr == null && unitSerNoListStr == null) {
			AssetLogger.logError(messages[2]);
			return null;
		}
		setUnitIdMode(unitIdListStr != null);
		if (tiltStrListStr == null) {
			AssetLogger.logError(messages[1]);
			return null;
		}
       
		// Create a list for all tilt objects.
		List<TiltRange> tiltRanges = new ArrayList<TiltRange>();

		StringTokenizer unitIdTokens = new StringTokenizer((unitIdMode ?
				unitIdListStr : unitSerNoListStr), "");
		StringTokenizer tiltTokens = new StringTokenizer(tiltStrListStr, "");
		if (unitIdTokens.countTokens() != tiltTokens.countTokens()) {
			AssetLogger.logError(messages[0]);
			return null;
		}
		while (tiltTokens.hasMoreTokens()) {
			String unitIdStr = unitIdTokens.nextToken();
			// Validate the unit ID only if unit IDs are used.
			if (unitIdMode) {
				Integer.valueOf(unitIdStr);
			}
			tiltRanges.add(new TiltRange(unitIdStr, Float.valueOf(tiltTokens.nextToken()).floatValue()));
		}
		return tiltRanges;
	}

	/**
	 * Performs the actual operation and waits for the BTS answer. Operation is done inside own
	 * thread.
	 * @param unit   AntennaUnit
	 * @param tilt   Tilt angle
	 * @return       Boolean indicating success (true = okay)
	 */
	private boolean waitForTilt(final AntennaUnit unit, final float tilt, final BtsConnection connection) {
		tiltPending = true;
		tiltSucceeded = true;
		tiltAnswered = false;

		final BtsNotificationListener tiltStateListener = new TiltStateListener(unit);
		connection.subscribeNotification(tiltStateListener);
				
		final TiltListener listener = new TiltListener(unit);

		// Spawn separate thread to perform operation.
		Thread callthread = new Thread() {
			@Override
		    public void run() {
				synchronized (listener) {	        	
		        	try {
			        	// Change the tilt state.
						scenarioRunner.changeTiltState(listener, unit.getUnitId(), 0, tilt).start();
					
						// Wait for the BTS answer.
						long left = timeout;
						for (long end = System.currentTimeMillis() + left; !tiltAnswered && left > 0; left = end - System.currentTimeMillis()) {
							listener.wait(left);
						}
						if (!tiltAnswered) {
							AssetLogger.logError(threadMessages[6] + getUnitName(unit) + threadMessages[9] + siteName);
							tiltSucceeded = false;
						}
					} catch (Exception ex) {
						AssetLogger.logError(threadMessages[10] + getUnitName(unit) + threadMessages[3] + siteName, ex);
						tiltSucceeded = false;
					}
		        }
				
				if (tiltSucceeded) {
					synchronized (unit) {
						try {
							// Wait for the tilting to complete, with a 10 second buffer for responses.
							if (tiltPending) {
								unit.wait(60000 + APS_TILT_COMPLETION_TIME_1DEGREE_VARIABLE + 10000);
							}
							if (tiltPending) {
								AssetLogger.logError(threadMessages[6] + getUnitName(unit) + threadMessages[9] + siteName);
								tiltSucceeded = false;
							} else if (isUnitFaulty(unit)) {
								AssetLogger.logError(threadMessages[2] + getUnitName(unit) + threadMessages[4]
										+ getUnitStatus(unit) + threadMessages[7] + siteName);
								tiltSucceeded = false;
							} else {
								AssetLogger.logDebug(threadMessages[1] + getUnitName(unit) + threadMessages[0] + siteName);
							}
						} catch (InterruptedException ie) {
							AssetLogger.logError(threadMessages[5] + getUnitName(unit) + threadMessages[8] + siteName, ie);
							tiltSucceeded = false;
						}
					} 					
				}
				
				synchronized (this) {
					notify();
				}
		    }
		};
		callthread.start();
		
		// Wait for operation to complete.
		synchronized (callthread) {
			try {
				callthread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				tiltSucceeded = false;
			}
		}	
		return tiltSucceeded;
	}

	/**
	 * Inner listener class to receive tilt result.
	 */
	private final class TiltListener extends TiltListenerBase {

		private final AntennaUnit unit;

		private TiltListener(AntennaUnit unit) {
			this.unit = unit;
		}

		public void onTiltComplete() {
			AssetLogger.logDebug(listenerMessages[3] + getUnitName(unit) + listenerMessages[2] + siteName);
			synchronized (this) {
				tiltAnswered = true;
				notify();
			}
		}

		public void onTiltFailed(int reason) {
			AssetLogger.logError(listenerMessages[0] + getUnitName(unit) + listenerMessages[1] + siteName);
			synchronized (this) {
				tiltSucceeded = false;
				tiltAnswered = true;
				notify();
			}
		}
	}

	/**
	 * Returns the label for subclass.
	 * @return String
	 */
	@Override
	protected String getName() {
		return messages[6];
	}

	/**
	 * Decodes the given string table with the given key.
	 */
	private static String[] decode(String[] encoded, char[] key) {
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			while (index < chars.length) {
				chars[index] ^= key[index % 5];
				index++;
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}

	private static final String[] messages = decode(new String[] {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "" },
			new char[] { 42, 45, 4, 25, 83 });

	private static final String[] listenerMessages = decode(new String[] {
			"", "", "", "" },
			new char[] { 82, 123, 85, 60, 2 });

	private static final String[] stateMessages = decode(new String[] {
			"", "", "", "", "" },
			new char[] { 59, 98, 98, 21, 105 });

	private static final String[] threadMessages = decode(new String[] {
			"", "", "", "", "", "", "", "", "", "", "" },
			new char[] { 60, 4, 75, 124, 12 });

	/**
	 * Inner listener class to receive tilt state result.
	 */
	private final class TiltStateListener implements BtsNotificationListener {

		private final AntennaUnit unit;

		private TiltStateListener(AntennaUnit unit) {
			this.unit = unit;
		}

		public void btsNotificationReceived(BtsMessage msg) {
			if (msg instanceof XmlNotification) {
				XmlNotification notification = (XmlNotification)msg;
				if (notification.getNotificationType() == 10) {
					checkNotification(notification);
				}
			}
		}

		private void checkNotification(XmlNotification notification) {

			NodeList dataNodeList = notification.getContentNodes();
			boolean rightComp = false;
			boolean rightState = false;

			// Loop through the notification data nodes to find
			// the right object and state.
			for (int index = 0; index < dataNodeList.getLength(); index++) {
				Node node = dataNodeList.item(index);
				if (node.hasChildNodes()) {
					String elementTagName = node.getNodeName();
					String value = node.getFirstChild().getNodeValue();

					// Check if right object.
					if (stateMessages[4].equalsIgnoreCase(elementTagName)
							&& value.equalsIgnoreCase(String.valueOf(unit.getUnitId()))) {
						rightComp = true;
						continue;
					}

					// Check if right state entered.
					if (stateMessages[1].equalsIgnoreCase(elementTagName)) {
						if (stateMessages[2].equalsIgnoreCase(value)) {
							rightState = true;
						}
						continue;
					}
				}
			}

			if (!rightComp || !rightState) {
				return;
			}

			synchronized (unit) {
				try {
					Logger.getLogger(getClass()).debug(stateMessages[3]);
					TimeUnit.MILLISECONDS.sleep(10000);
				} catch (InterruptedException ex) {
					AssetLogger.logError(stateMessages[0], ex);
				}
				tiltPending = false;
				unit.notify();
			}
		}
	}


}
