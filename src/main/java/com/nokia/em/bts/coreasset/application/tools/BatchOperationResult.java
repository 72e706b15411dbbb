package com.nokia.em.bts.coreasset.application.tools;

/**
 * The outcome of a tool run over all its targets: the tool's message and the batch code.
 */
public class BatchOperationResult extends OperationResult {

	public BatchOperationResult(String message, int errorCode) {
		setMessage(message);
		setErrorCode(errorCode);
		setSuccess(errorCode == 0);
	}
}
