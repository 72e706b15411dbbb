package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.util.TextTable;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.poseidon.util.ParameterSet;

import java.util.function.Supplier;

/**
 * A tool whose runs on single BTSs each give one result: it makes its single tool, lists each
 * result in the report and answers with the last result's text.
 */
public class SimpleResultToolImpl extends ToolImpl {

	private final String name;
	private final Supplier<ToolBase> singleTool;
	private final TextTable results = new TextTable(false);
	private String message = "";

	public SimpleResultToolImpl(String name) {
		this(name, null);
	}

	/**
	 * @param name         the name the tool is registered under
	 * @param singleTool   makes the tool's run on one BTS
	 */
	public SimpleResultToolImpl(String name, Supplier<ToolBase> singleTool) {
		super(null);
		this.name = name;
		this.singleTool = singleTool;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDescription() {
		return name;
	}

	protected String getGroupName() {
		return name;
	}

	/**
	 * @return true if the tool can run on a context it is given (single BTS mode); else it
	 *         runs over the targets its parameters name.
	 */
	protected boolean supportsSingleMode() {
		return true;
	}

	protected ToolBase createSingleTool() {
		return singleTool.get();
	}

	@Override
	public OperationResult execute(ToolContext conn, ParameterSet args) {
		return super.execute(supportsSingleMode() ? conn : null, args);
	}

	@Override
	protected ToolBase createTool() {
		return createSingleTool();
	}

	@Override
	public String getType() {
		return getGroupName();
	}

	@Override
	public String getFileSuffix() {
		return getName();
	}

	@Override
	public String getDetails() {
		synchronized(results) {
			return getDescription() + lineSeparator + results;
		}
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	protected void processResult(OperationResult result) {
		synchronized(results) {
			message = describeResult(result);
			results.addRow(String.valueOf(result.getConnectionInfo()), String.valueOf(result.getConfigInfo()),
					String.valueOf(result.getErrorCode()), message);
		}
	}
}
