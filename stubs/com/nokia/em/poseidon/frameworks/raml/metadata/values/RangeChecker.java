// Stand-in for the outside RAML library (Poseidon frameworks): range checks of numeric values.
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

public final class RangeChecker {

	private RangeChecker() {
	}

	/** @return whether the value lies within the limits (lowest, highest), both included */
	public static boolean isInRange(double value, double[] limits) {
		return value >= limits[0] && value <= limits[1];
	}
}
