/*
 * Holds one parameter's name, its RAMLRuntimeRule and its RAMLRuntimeSynchronizer handler, each
 * filled only through its setter. Every field stays null until its setter is called, and a later
 * call replaces the earlier value.
 */
package com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.raml;

import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.rule.RAMLRuntimeRule;
import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.synchronizer.RAMLRuntimeSynchronizer;

/**
 * A parameter of a runtime RAML resource, with its rule and synchronization handler.
 */
public class RamlParameter {

	private String name;
	private RAMLRuntimeRule rule;
	private RAMLRuntimeSynchronizer synchronizationHandler;

	public void setName(String name) {
		this.name = name;
	}

	public void setRule(RAMLRuntimeRule rule) {
		this.rule = rule;
	}

	public void setSynchronizationHandler(RAMLRuntimeSynchronizer synchronizationHandler) {
		this.synchronizationHandler = synchronizationHandler;
	}
}
