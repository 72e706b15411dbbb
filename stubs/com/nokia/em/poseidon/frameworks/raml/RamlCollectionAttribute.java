// Stand-in for the outside RAML library (Poseidon frameworks): a list that is a structure of plain values
// (<list name=".."><p>..</p></list>).
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.List;

public class RamlCollectionAttribute extends RamlAttribute<RamlParameter> {

	private final List<RamlParameter> values = new ArrayList<RamlParameter>();

	public List<RamlParameter> getValues() {
		return new ArrayList<RamlParameter>(values);
	}

	void addValue(RamlParameter value) {
		values.add(value);
	}

	@Override
	List<RamlParameter> entries() {
		return values;
	}
}
