/*
 * Resets a base station over a connection, either one taken from the given tool context or one
 * that execute creates and later hands to disposeContext. execute reads boolean parameters and
 * makes sure a configuration exists. It then either resets the primary and secondary units in turn
 * through sendAndCheck, or starts a ConnectionScenario and blocks on an anonymous listener until a
 * callback clears the shared pending field or the timeout runs out. Failures set success false
 * with error code 69, with 70 for a missing configuration and 8 for a timeout.
 */
package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.util.AssetLogger;
import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.bts.coreasset.message.ResetRequestMessage;
import com.nokia.em.bts.coreasset.message.StatusMessage;
import com.nokia.em.bts.coreasset.scenario.ConnectionScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioListener;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ResponseMessage;
import com.nokia.em.poseidon.util.ParameterSet;

import java.util.Map;

public class ResetSingle extends ToolBase {
	
	private final static String CAPTION;
	private final static String TITLE;
	private final static String LABEL;
	private final static String HINT;
	private final static String NOTE;
	private final static String REMARK;
	private final static String LEGEND;

	/**
	 * Eighteen texts decoded at class load; execute uses them as parameter keys and log prefixes
	 * by fixed index.
	 */
	private final static String[] STRINGS;
	/**
	 * Four log prefixes used only by the listener callbacks.
	 */
	private final static String[] LISTENER_STRINGS;
	
	private final static int retryCount = 4;
	/**
	 * Stays true until a listener callback clears it under the listener's monitor; execute reads
	 * it after the wait to tell a completion from a timeout.
	 */
	boolean pending = true;
	/**
	 * Taken from a parameter, then cleared by onError, onFailure and the ack for message 53, so
	 * collectResult can only follow onFinished.
	 */
	boolean resultRequested = false;
	String targetName;
	
	@Override
	protected void resetState() {
		super.resetState();
		// Only this method and the field initializer set pending to true, so a reused instance
		// needs this before its timeout check means anything.
		pending = true;
	}
	
	@Override
	public OperationResult execute(final ToolContext toolContext, final BtsInformation btsInfo, final ParameterSet params) {
		applyParameters(params);	
		targetName = btsInfo.getBtsId();
		String userName = btsInfo.getUserId();
		String password = btsInfo.getPassword();
		ToolContext context = toolContext;
		
		Map<String, ?> props = readProperties(params);
		
		boolean standby = params.getBoolean(STRINGS[16]);
		boolean separate = params.getBoolean(STRINGS[6]);
		boolean bflash = params.getBoolean(STRINGS[10]);
		resultRequested = params.getBoolean(STRINGS[13]);
		
		// ppload is true when its flag is set or when the other parameter equals STRINGS[3]
		// ignoring case; it only goes on to the scenario.
		boolean ppload = params.getBoolean(STRINGS[1])
			|| STRINGS[3].equalsIgnoreCase(params.getValue(STRINGS[11]));
		
		//create context if not given
		boolean createdCtx = false;
		// createdCtx is passed to every later disposeContext call in this method, telling it
		// whether this call created the context.
		if (context == null) {
			context = createContext(targetName, userName, password, props);
			createdCtx = true;
		}
		OperationResult result = new OperationResult();
		
		if (context.isConnected()) {
			BtsConnection connection = context.getConnection();
			//build config if not given
			BtsConfig config = context.getConfig();
			if (config == null) {
				config = buildConfig(context);
			}
			
			// describeConfig runs before the null check, so it receives null when buildConfig
			// returned none.
			result.setConfigInfo(describeConfig(config));
			result.setConnectionInfo(context.getConnectionInfo());
			if (config == null) {
				AssetLogger.logError(STRINGS[12]+targetName);
				result.setSuccess(false);
				result.setErrorCode(70);
				disposeContext(context, createdCtx);
				return result;
			}
			// Standby without separate reset uses the synchronous path with no listener; the
			// secondary is only tried after the primary succeeded, and any failure or exception
			// gives 69.
			if (standby && !separate ) {
				// reset primary and secondary directly
				try {
					int oom = config.getOOM();
					
					// first primary
	    			if (sendAndCheck(true, connection, oom)) {
	    				AssetLogger.logDebug(STRINGS[14]+targetName);
	    				if (sendAndCheck(false, connection, oom)) {
	    					AssetLogger.logDebug(STRINGS[15]+targetName);
	    				} else {
	    					AssetLogger.logError(STRINGS[17]+targetName);
	    					result.setSuccess(false);
	    					result.setErrorCode(69);
	    				}
	    			} else {
	    				AssetLogger.logError(STRINGS[9]+targetName);
	    				result.setSuccess(false);
    					result.setErrorCode(69);
	    			}
				} catch (Exception exception) {
					AssetLogger.logError(STRINGS[5]+targetName);
					result.setSuccess(false);
					result.setErrorCode(69);
				}
			} else {
				//send actual reset message
				ScenarioListener listener = new ScenarioListener() {

					public void onFinished() {
						AssetLogger.logDebug(LISTENER_STRINGS[0]+targetName);
						synchronized (this) {
							pending = false;
							this.notify();
						}
					}

					public void onError(final int messageId) {
						
						AssetLogger.logError(LISTENER_STRINGS[3]+targetName);
						result.setSuccess(false);
						result.setErrorCode(69);
						resultRequested = false;
					
						synchronized (this) {
							pending = false;
							this.notify();
						}
					}

					// Only an ack for message id 53 ends the wait; acks for other ids are ignored.
					public void onAck(int messageId) {
						if (messageId == 53) {
							AssetLogger.logDebug(LISTENER_STRINGS[2]+targetName);
							resultRequested = false;
							synchronized (this) {
								pending = false;
								this.notify();
							}
							
						}
					}

					public void onFailure(final int errorCode) {
						
						AssetLogger.logError(LISTENER_STRINGS[1]+targetName);
						result.setSuccess(false);
						result.setErrorCode(69);
						resultRequested = false;
					
						synchronized (this) {
							pending = false;
							this.notify();
						}
					}
				};
				
				// The listener's monitor is held before the scenario starts, so a callback firing
				// early blocks at its own synchronized block until wait releases the monitor, and
				// its notify is not lost.
				synchronized (listener) {
					try {
						if (separate) {
							// A false result from this primary reset is only logged and the
							// separate reset still starts; an exception disposes the context and
							// returns at once.
							if (bflash) {
								try {
									if (sendAndCheck(true, connection, config.getOOM())) {
										AssetLogger.logDebug(STRINGS[4]+targetName);
									}
									else {
										AssetLogger.logError(STRINGS[8]+targetName);
										result.setSuccess(false);
										result.setErrorCode(69);
									}
								} catch (Exception e) {
									AssetLogger.logError(STRINGS[7]+targetName);
									result.setSuccess(false);
									result.setErrorCode(69);
									disposeContext(context, createdCtx);
									return result;
								}
							}
							new ConnectionScenario( connection).prepareSeparateReset(listener, ppload).start();	
						}
						else {
							new ConnectionScenario( connection).prepareReset(listener, ppload).start();
						}
						
						// A single wait that ends on notify or after timeout; a pending value
						// still true afterwards means no callback arrived in time.
						listener.wait(timeout);
						if (pending) { //NB to be set false by completing listener
							AssetLogger.logError(STRINGS[2]+targetName);
							result.setSuccess(false);
							result.setErrorCode(8); //timeout
						}
					} catch (Exception e) {
						AssetLogger.logError(STRINGS[5]+targetName, e);
						result.setSuccess(false);
						result.setErrorCode(69);
					}
				}
				
				// Collection needs both a completed callback and resultRequested still set, which
				// by the listener's rules means onFinished.
				if (!pending) {
					if (resultRequested) {
						collectResult(context, result);
					}
				}
			}
			disposeContext(context, createdCtx);
			return result;
		}
		// A context that is not connected is passed to handleConnectionFailure and is not disposed
		// here.
		handleConnectionFailure(result, context);
		return result;
	}
	
	/**
	 * Creates a scenario, sends one ResetRequestMessage (12 for primary, 13 otherwise) and waits
	 * up to timeout for a response. Returns true only when it is an accepted ResponseMessage and
	 * the second wait brings either nothing or a StatusMessage with state 36. Exceptions from the
	 * connection reach the caller.
	 */
	private boolean sendAndCheck(boolean primary, BtsConnection connection, int oom) {
		boolean result = true;
		
		// create scenario
		int scenarioID = connection.createScenario();
		// create message
		ResetRequestMessage bspReset = new ResetRequestMessage(scenarioID, oom, 7, primary ? 12:13);
		// send to BTS
		connection.sendToBTS(bspReset);
		// wait for first response
		BtsMessage response = connection.receiveFromBTS(scenarioID, timeout);
		if (response instanceof ResponseMessage) {
			// check result code
			if (((ResponseMessage)response).isAccepted()) {
				// wait for result
				response = connection.receiveFromBTS(scenarioID, timeout);
				// delete scenario
				connection.deleteScenario(scenarioID);
				
				if (response instanceof StatusMessage) {
					// check for ready state
					int state = ((StatusMessage)response).getState();
					// For example, an accepted reply followed by a status with state 30 returns
					// false, while a status with state 36 returns true.
					if (state != 36) {
						result = false;
					}
				} else if (response == null ) {
					// no result message is taken as success
				} else {
					result = false;
					connection.deleteScenario(scenarioID);
				}
			} else {
				result = false;
				connection.deleteScenario(scenarioID);
			}
		} else {
			result = false;
			connection.deleteScenario(scenarioID);
		}
		return result;
	}
	
	@Override
	protected String getName() {
		return STRINGS[0];
	}

	// decodes a stored text of this class
	private static String decode(String text) {
		// Each char is XORed with a key chosen by its index mod 5, so index 7 uses 27. Applying
		// the same function again gives back the input, and the result is interned.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 86;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 27;
				break;
			case 3:
				key = 64;
				break;
			default:
				key = 124;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// decodes a stored text of the reset listener
	private static String decodeListenerText(String text) {
		// Same position-cycled XOR as decode but with its own five keys, for example 17 at index
		// 2.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 124;
				break;
			case 1:
				key = 65;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 31;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// Runs once at class load, so every text field and both arrays are set before any instance
		// method reads them.
		LABEL = decode("");
		NOTE = decode("");
		HINT = decode("");
		CAPTION = decode("");
		LEGEND = decode("");
		TITLE = decode("");
		REMARK = decode("");
		
		String[] init = new String[18];
		
		init[0] = decode("");
		init[1] = decode("");
		init[2] = decode("");
		init[3] = decode("");
		init[4] = decode("");
		init[5] = decode("");
		init[6] = decode("");
		init[7] = decode("");
		init[8] = decode("");
		init[9] = decode("");
		init[10] = decode("");
		init[11] = decode("");
		init[12] = decode("");
		init[13] = decode("");
		init[14] = decode("");
		init[15] = decode("");
		init[16] = decode("");
		init[17] = decode("");
		
		STRINGS = init;
		
		String[] listenerInit = new String[4];
		
		listenerInit[0] = decodeListenerText("");
		listenerInit[1] = decodeListenerText("");
		listenerInit[2] = decodeListenerText("");
		listenerInit[3] = decodeListenerText("");
		
		LISTENER_STRINGS = listenerInit;
	}
}
