// Stand-in for the outside RAML library (Poseidon frameworks): a single value of a parameter.
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

public class ScalarValue {

	private final Object value;

	public ScalarValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
