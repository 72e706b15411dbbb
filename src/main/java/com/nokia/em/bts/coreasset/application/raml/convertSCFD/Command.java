package com.nokia.em.bts.coreasset.application.raml.convertSCFD;

import java.util.List;

/**
 * One record of an SCFD file: the command name followed by its parameters, read one after the other.
 */
public class Command {

	private final List<String> fields;
	private int position;

	public Command(List<String> fields) {
		this.fields = fields;
	}

	/**
	 * @return the command name, the first field
	 */
	public String getName() {
		return fields.isEmpty() ? null : fields.get(0).trim();
	}

	/**
	 * Moves the reading position past the command name.
	 */
	public void skipName() {
		position = 1;
	}

	/**
	 * @return the next parameter, null when there is none left
	 */
	public String nextParameter() {
		return position < fields.size() ? fields.get(position++).trim() : null;
	}

	@Override
	public String toString() {
		return String.join(";", fields);
	}
}
