// Stand-in for the outside RAML library (Poseidon frameworks): the metadata of a parameter or list.
package com.nokia.em.poseidon.frameworks.raml.metadata;

public class MetadataDefinition {

	private final String name;
	private final boolean mergeable;
	private final boolean preserved;
	private final Object valueDefinition;

	/**
	 * @param name            the name of the parameter or list it describes
	 * @param mergeable       whether a merge takes it over from the current hierarchy
	 * @param preserved       whether a merge keeps it when the current hierarchy lacks it
	 * @param valueDefinition the definition of its values (e.g. a NumericRangeValue), may be null
	 */
	public MetadataDefinition(String name, boolean mergeable, boolean preserved, Object valueDefinition) {
		this.name = name;
		this.mergeable = mergeable;
		this.preserved = preserved;
		this.valueDefinition = valueDefinition;
	}

	public String getName() {
		return name;
	}

	public boolean isMergeable() {
		return mergeable;
	}

	public boolean isPreserved() {
		return preserved;
	}

	public Object getValueDefinition() {
		return valueDefinition;
	}
}
