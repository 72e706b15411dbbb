package com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.rule;

/**
 * The rule of a runtime RAML resource or parameter. The registry makes the implementations by name.
 */
public interface RAMLRuntimeRule {
}
