// Stand-in for the outside RAML library (Poseidon frameworks): a numeric value definition: its range and the
// scaling (value - constant) / denominator * numerator.
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

public class NumericRangeValue {

	private final Integer numerator;
	private final Integer denominator;
	private final Double constant;
	private final double[] limits;

	/** @param limits the lowest and highest value of the range */
	public NumericRangeValue(Integer numerator, Integer denominator, Double constant, double[] limits) {
		this.numerator = numerator;
		this.denominator = denominator;
		this.constant = constant;
		this.limits = limits;
	}

	public Number getNumerator() {
		return numerator;
	}

	public Number getDenominator() {
		return denominator;
	}

	public Number getConstant() {
		return constant;
	}

	public double[] getLimits() {
		return limits;
	}
}
