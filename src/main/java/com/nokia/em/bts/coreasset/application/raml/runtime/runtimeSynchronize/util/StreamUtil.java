/*
 * Boolean "any" helpers that still apply the validator to every element.
 */
package com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.util;

import java.util.Collection;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public class StreamUtil {
	
	public static <T> boolean anyMatch(
			Collection<T> coll, Function<T, Boolean> validator) {
		// The validator is called before the accumulated result is checked, so it runs for every
		// element even after a true. An empty collection gives false, and the combiner ORs partial
		// results for parallel streams.
		return coll
				.stream().reduce(false, 
				(result, curr) -> validator.apply(curr) || result, 
				(r1, r2) -> r1 || r2);
	}

	public static final String constantA = decode("");
	public static <U,V> boolean anyEntryMatch(Map<U, V> bindingGroups,
			BiFunction<U, V, Boolean> elementValidator) {
		
		// Adapts a two-argument validator to map entries so that anyMatch can be reused, with the
		// same rule of visiting every entry.
		Function<Map.Entry<U, V>, Boolean> f = 
				e -> elementValidator.apply(e.getKey(), e.getValue());
		
		return
		anyMatch(bindingGroups.entrySet(), f);
	}

	public static final String constantB = decode("");
	public static boolean guard;
	
	// XOR-unmasks a string embedded in the class file
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 112;
				break;
			case 1:
				mask = 4;
				break;
			case 2:
				mask = 92;
				break;
			case 3:
				mask = 28;
				break;
			default:
				mask = 91;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}

}
