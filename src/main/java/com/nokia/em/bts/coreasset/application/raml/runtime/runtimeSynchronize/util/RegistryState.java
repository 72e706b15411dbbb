package com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.util;

/**
 * State flag read by the synchronizer registry.
 */
public class RegistryState {
	public static boolean flag;
}
