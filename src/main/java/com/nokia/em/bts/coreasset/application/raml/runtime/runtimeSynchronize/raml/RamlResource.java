package com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.raml;

import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.rule.RAMLRuntimeRule;

import java.util.ArrayList;
import java.util.List;

/**
 * A RAML resource of the runtime synchronizer configuration, with its rule and parameters.
 */
public class RamlResource {

	private String name;
	private RAMLRuntimeRule rule;
	private List<RamlParameter> parameters = new ArrayList<RamlParameter>();

	public void setName(String name) {
		this.name = name;
	}

	public void setRule(RAMLRuntimeRule rule) {
		this.rule = rule;
	}

	public void addParameter(RamlParameter parameter) {
		parameters.add(parameter);
	}
}
