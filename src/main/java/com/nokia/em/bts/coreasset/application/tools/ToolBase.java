package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.util.AssetLogger;
import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.poseidon.util.ParameterSet;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The base class of a tool's run on one BTS: opens and closes its tool context, reads the general
 * parameters and the BTS configuration, and reports a failed connection.
 */
public abstract class ToolBase {

	/** Flags read by the library code, never set. */
	public static int counter;
	public static int checkCount;
	public static int toggleMode;

	/** The BTS port a tool connects to when it opens its own context. */
	protected static final int BTS_PORT = 0;

	/** Timeout of the BTS answers in milliseconds. */
	protected int timeout = 60000;
	protected boolean verbose = false;
	protected boolean keepTemporaryFiles = false;
	private String outputDirectory = null;
	private Map<String, String> properties = new HashMap<String, String>();
	private volatile boolean running = true;
	private ToolContext ownContext;
	private ToolContext activeContext;
	private SWUpdateAbortThread abortThread;

	/**
	 * Runs the tool on one BTS.
	 * @param context   the context to work on, null to open one for the target
	 * @param btsInfo   the target
	 * @param params    the parameters of the run
	 */
	public abstract OperationResult execute(ToolContext context, BtsInformation btsInfo, ParameterSet params);

	/**
	 * @return the name of the tool.
	 */
	protected abstract String getName();

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Makes the tool ready for its next run.
	 */
	public void release() {
		resetState();
	}

	/**
	 * Resets the state of a run; subclasses reset theirs too.
	 */
	protected void resetState() {
		if (abortThread != null) {
			abortThread.close();
			abortThread = null;
		}
		activeContext = null;
	}

	/**
	 * Closes the context the tool opened itself, after a run that failed.
	 * @param context   the context the run was given
	 * @param cancel    true if the run is given up
	 */
	public void closeConnection(ToolContext context, boolean cancel) {
		if (cancel) {
			onCancel();
		}
		if (ownContext != null) {
			disposeContext(ownContext, true);
		}
	}

	/**
	 * Called when the run is given up.
	 */
	protected void onCancel() {
	}

	/**
	 * Reads the general parameters of a run.
	 */
	protected void applyParameters(ParameterSet params) {
		outputDirectory = ToolImpl.resolveDirectoryOrCreate(params, true);
		verbose = params.hasParameter(ToolImpl.verboseParameter);
		keepTemporaryFiles = params.hasParameter(ToolImpl.keepTemporaryFilesParameter);
	}

	/**
	 * Reads the general parameters and keeps the tool's properties for the contexts it connects.
	 */
	protected void configure(ParameterSet params) {
		applyParameters(params);
		properties = readProperties(params);
	}

	/**
	 * @return the tool's properties: each parameter with its value.
	 */
	protected Map<String, String> readProperties(ParameterSet params) {
		Map<String, String> props = new HashMap<String, String>();
		for (String name : params.keySet()) {
			props.put(name, params.getValue(name));
		}
		return props;
	}

	/**
	 * Opens a context for the target.
	 */
	protected ToolContext createContext(String btsId, String userId, String password, Map<String, ?> props) {
		return open(btsId, BTS_PORT, btsId, userId, password, props);
	}

	/**
	 * Opens a context to the BTS at the address and port, with the properties of {@link #configure}.
	 */
	protected ToolContext connect(String ip, String port, String btsId) {
		return open(ip, Integer.parseInt(port.trim()), btsId, "", "", properties);
	}

	private ToolContext open(String address, int port, String btsId, String userId, String password,
			Map<String, ?> props) {
		ToolContext context = new ToolContext(address, btsId, userId, password, props);
		context.open(port);
		ownContext = context;
		return context;
	}

	/**
	 * Closes the context's connection if the tool opened it.
	 */
	protected void disposeContext(ToolContext context, boolean created) {
		if (created && context.getConnection() != null) {
			context.getConnection().close();
		}
		if (context == ownContext) {
			ownContext = null;
		}
	}

	/**
	 * @return the configuration the BTS reports, null if it has none.
	 */
	protected BtsConfig buildConfig(ToolContext context) {
		return context.getConnection().readConfig();
	}

	/**
	 * @return the description of the configuration for the result.
	 */
	protected String describeConfig(BtsConfig config) {
		return config == null ? "" : config.getModuleName();
	}

	/**
	 * Fills the result of a run whose BTS was not reached: 4 rejected, 5 failed, else 6.
	 */
	protected void handleConnectionFailure(OperationResult result, ToolContext context) {
		int code = context.isConnectionRejected() ? 4 : (context.isConnectionFailed() ? 5 : 6);
		AssetLogger.logError("No connection to " + context.getBtsAddress() + " (" + code + ")");
		result.setSuccess(false);
		result.setConnected(false);
		result.setConnectionInfo(context.getConnectionInfo());
		result.setErrorCode(code);
	}

	/**
	 * Reads the configuration of the BTS again after the operation; none within the timeout: code 8.
	 */
	protected void collectResult(ToolContext context, OperationResult result) {
		BtsConfig config = buildConfig(context);
		if (config == null) {
			result.setSuccess(false);
			result.setErrorCode(8);
		} else {
			context.setBtsConfig(config);
			result.setConfigInfo(describeConfig(config));
		}
	}

	/**
	 * Completes the activation of new software: the result of the BTS running it.
	 */
	protected void completeActivation(ToolContext context, OperationResult result) {
		collectResult(context, result);
	}

	/**
	 * @return the text of a BTS error code.
	 */
	protected String errorText(int errorCode) {
		return String.valueOf(errorCode);
	}

	/**
	 * Keeps the abort server of the run, closed when the run is over.
	 */
	protected void registerAbortThread(SWUpdateAbortThread thread) {
		abortThread = thread;
	}

	/**
	 * Makes the context the one {@link #completeRun} releases.
	 */
	protected void prepareConnection(ToolContext context) {
		activeContext = context;
	}

	/**
	 * Releases the context of {@link #prepareConnection}.
	 */
	protected void completeRun() {
		if (activeContext != null) {
			disposeContext(activeContext, activeContext == ownContext);
			activeContext = null;
		}
	}

	/**
	 * @return the output folder as a path prefix, empty for the working folder.
	 */
	protected String getOutputDirectory() {
		return outputDirectory != null ? outputDirectory + File.separator : "";
	}

	/**
	 * Captures the BTS's report into a temporary file of the output folder.
	 * @return the file, null if the BTS gave none
	 */
	protected File captureToFile(ToolContext context, ScenarioFactory factory) {
		File file = null;
		try {
			String dir = getOutputDirectory();
			file = File.createTempFile("report", ".xml", dir.length() > 0 ? new File(dir) : null);
			factory.captureReport(file);
			return file;
		} catch (IOException e) {
			AssetLogger.logError("No report from " + context.getBtsAddress(), e);
			if (file != null && !file.delete()) {
				file.deleteOnExit();
			}
			return null;
		}
	}
}
