// Stand-in for the outside BTS connection library's text helper.
package com.nokia.em.bts.rp.master.tool;

import java.nio.charset.StandardCharsets;

public class TextUtil {
	/** @return the UTF-8 text of the bytes */
	public static String toText(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
