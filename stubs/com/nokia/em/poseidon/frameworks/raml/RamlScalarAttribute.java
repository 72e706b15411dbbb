// Stand-in for the outside RAML library (Poseidon frameworks): a list that is a sequence of items
// (<list name=".."><item>..</item></list>).
package com.nokia.em.poseidon.frameworks.raml;

import java.util.ArrayList;
import java.util.List;

public class RamlScalarAttribute extends RamlAttribute<RamlMember> {

	private final List<RamlMember> items = new ArrayList<RamlMember>();

	public List<RamlMember> getItems() {
		return new ArrayList<RamlMember>(items);
	}

	public void addItem(RamlMember item) {
		item.setOwner(this);
		items.add(item);
	}

	public void removeItem(RamlMember item) {
		items.removeIf(i -> i == item);
	}

	@Override
	List<RamlMember> entries() {
		return items;
	}
}
