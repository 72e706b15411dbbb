package com.nokia.em.bts.coreasset.application.tools;

/**
 * The outcome of a tool run on one BTS: success and error code, whether the BTS was reached, a
 * message, and what the run learnt of the BTS.
 */
public class OperationResult {

	private boolean success = true;
	private boolean connected = true;
	private int errorCode = 0;
	private String message = "";
	private String configInfo;
	private String connectionInfo;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * @return false: no run of these tools marks its result aborted.
	 */
	public boolean isAborted() {
		return false;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the description of the BTS configuration.
	 */
	public String getConfigInfo() {
		return configInfo;
	}

	public void setConfigInfo(String configInfo) {
		this.configInfo = configInfo;
	}

	public String getConnectionInfo() {
		return connectionInfo;
	}

	public void setConnectionInfo(String connectionInfo) {
		this.connectionInfo = connectionInfo;
	}
}
