package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.poseidon.util.ParameterSet;

/**
 * A tool run as a template: reads the tool's parameters, opens the context,
 * runs {@link #execute()} and closes the context again.
 */
public abstract class SimpleToolBase extends ToolBase {

	protected ToolContext toolContext;
	protected BtsConnection btsConnection;
	/** The connection's runtime status (its connection mode). */
	protected BtsConnection runtimeStatus;
	protected OperationResult resultStatus;
	protected String targetName;

	/**
	 * Reads the tool's own parameters.
	 * @throws Exception if they do not allow a run
	 */
	protected abstract void readParameters(ParameterSet params) throws Exception;

	/**
	 * Runs the tool on {@link #toolContext}, filling {@link #resultStatus}.
	 */
	protected abstract void execute();

	@Override
	public OperationResult execute(ToolContext context, BtsInformation btsInfo, ParameterSet params) {
		applyParameters(params);
		targetName = btsInfo.getBtsId();
		resultStatus = new OperationResult();
		try {
			readParameters(params);
		} catch (Exception e) {
			resultStatus.setSuccess(false);
			resultStatus.setErrorCode(3);
			return resultStatus;
		}
		boolean created = (context == null);
		toolContext = created
				? createContext(targetName, btsInfo.getUserId(), btsInfo.getPassword(), readProperties(params))
				: context;
		if (!toolContext.isConnected()) {
			handleConnectionFailure(resultStatus, toolContext);
			return resultStatus;
		}
		btsConnection = toolContext.getConnection();
		runtimeStatus = btsConnection;
		resultStatus.setConnectionInfo(toolContext.getConnectionInfo());
		execute();
		disposeContext(toolContext, created);
		return resultStatus;
	}
}
