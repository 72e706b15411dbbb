/*
 * Holds the result of one parse: RAML resource nodes and type synchronizers, kept in insertion
 * order. The getters return the live lists, so callers see and can change the bundle's contents.
 */
package com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.util;

import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.raml.RamlResource;
import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.synchronizer.ConfigSynchronizer;
import com.nokia.em.bts.coreasset.application.tools.ToolBase;

import java.util.ArrayList;
import java.util.List;

public class ConfigBundle {

	private List<RamlResource> ramlNodes;
	private List<ConfigSynchronizer> synchronizers;

	
	public ConfigBundle() {
		boolean guard = StreamUtil.guard;
		ramlNodes = new ArrayList<RamlResource>();
		synchronizers = new ArrayList<ConfigSynchronizer>();
		if (ToolBase.toggleMode != 0) {
			StreamUtil.guard = !guard;
		}
	}
	
	public List<RamlResource> getRamlNodes() {
		return ramlNodes;
	}
	public void addRamlNode(RamlResource node) {
		ramlNodes.add(node);
	}
	
	public void addSynchronizer(ConfigSynchronizer synchronizer) {
		synchronizers.add(synchronizer);
	}
	
	public List<ConfigSynchronizer> getSynchronizers() {
		return synchronizers;
	}
}
