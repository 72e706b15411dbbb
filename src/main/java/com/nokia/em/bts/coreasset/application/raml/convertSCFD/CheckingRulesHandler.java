/*
 * Runs checking rules, chosen by command name, against a document and reports whether each passes.
 * isApplicable accepts names that carry the prefix in messages[0] and differ from messages[1].
 * check hands the command to dispatch, which calls a public method of the runtime class named
 * after the command and returns that method's Boolean. Lookup and call failures are logged and
 * give false; a null document gives false without logging.
 */
package com.nokia.em.bts.coreasset.application.raml.convertSCFD;

import com.nokia.em.poseidon.frameworks.raml.RamlElement2;

import org.apache.log4j.Logger;

public class CheckingRulesHandler {

	protected RamlElement2 document = null;
	/**
	 * getClass() names the logger after the concrete subclass, so each subclass logs under its own
	 * name.
	 */
	protected Logger logger = Logger.getLogger(getClass());
	/**
	 * Decoded once, when the class loads; entries 0 and 1 drive isApplicable, and 2 to 4 build
	 * dispatch's error messages.
	 */
	private static final String[] messages = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };

	public CheckingRulesHandler(RamlElement2 document) {
		super();
		this.document = document;
	}

	public boolean check(Command command) {
		return dispatch(command);
	}

	public boolean isApplicable(Command command) {
		String name = command.getName();
		if (name == null)
			return false;
		if (name.startsWith(messages[0]) && !messages[1].equals(name))
			return true;
		else
			return false;
	}

	/**
	 * 
	 * @param command
	 * @return the result of the rule method named by the command, false if
	 *         the method cannot be found or fails
	 */

	private boolean dispatch(Command command) {
		if (document == null) {
			return false;
		}
		Boolean result = false;
		try {
			// getMethod finds public methods only, inherited ones included, and needs a parameter
			// type equal to the command's runtime class; an exception thrown inside the rule
			// arrives wrapped in InvocationTargetException and is handled by the generic catch.
			result = (Boolean) getClass().getMethod(command.getName(), command.getClass()).invoke(this, command);
		} catch (NoSuchMethodException e) {
			logger.error(messages[3] + command.getName());
		} catch (Exception e) {
			logger.error(messages[2] + command.toString() + messages[4]);
		}
		return result;

	}

	// Messages are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles with the position, e.g. index 7 gives 7 % 5 = 2 and so key 126.
			switch (index % 5) {
			case 0:
				key = 105;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 105;
				break;
			default:
				key = 28;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
