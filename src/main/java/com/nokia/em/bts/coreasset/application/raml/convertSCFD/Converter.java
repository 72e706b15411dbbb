/*
 * Base for converters that apply edit commands to a document. dispatch calls the public method of
 * the runtime subclass that is named after the command and takes the command's class, so a
 * subclass adds a command just by declaring one. A missing method or a failing call is logged with
 * its exception, and a null document makes dispatch do nothing. The report methods log fixed
 * decoded messages plus the command's text.
 */
package com.nokia.em.bts.coreasset.application.raml.convertSCFD;

import com.nokia.em.poseidon.frameworks.raml.RamlElement2;

import org.apache.log4j.Logger;

public class Converter {
	protected RamlElement2 document = null;
	protected Logger logger;
	private static final String[] messages = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("") };
	/**
	 * Public and static, so one value is shared by every converter.
	 */
	public static boolean debugMode;

	public Converter(RamlElement2 document) {
		super();
		this.document = document;
		this.logger = Logger.getLogger(getClass());
	}

	public void dispatch(Command command) {
		if (document == null) {
			return;
		}
		try {
			// Any value the command method returns is discarded.
			getClass().getMethod(command.getName(), command.getClass()).invoke(this, command);
		} catch (NoSuchMethodException e) {
			logger.error(messages[7] + command.getName(), e);
		} catch (Exception e) {
			logger.error(messages[5] + command.toString() + messages[6], e);
		}
	}

	protected void reportInvalid(Command command) {
		logger.error(messages[1] + command.toString() + messages[2]);
	}

	protected void reportMissing(Command command) {
		logger.error(messages[3] + command.toString());
	}

	protected void reportFailure(Command command) {
		logger.error(messages[4] + command.toString());
	}

	// Throws a NullPointerException for a null argument, otherwise returns false.
	public boolean anyPresent(String... strings) {
		for (String string : strings)
			if (string == null)
				throw new NullPointerException();
		return false;
	}
	
	protected void reportUnsupported(Command command) {
		logger.error(messages[0] + command.toString());
	}

	// Messages are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// Index 6 gives 6 % 5 = 1 and so key 43; XOR undoes itself, so encoding uses the same
			// key cycle.
			switch (index % 5) {
			case 0:
				key = 124;
				break;
			case 1:
				key = 43;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 78;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
