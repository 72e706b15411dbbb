package com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.synchronizer;

/**
 * The synchronization handler of a runtime RAML parameter. The registry makes the implementations by name.
 */
public interface RAMLRuntimeSynchronizer {
}
