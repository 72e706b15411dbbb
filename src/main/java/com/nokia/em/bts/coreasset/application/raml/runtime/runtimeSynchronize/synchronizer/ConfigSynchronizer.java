package com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.synchronizer;

import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;

/**
 * Brings a RAML model in line with the BTS configuration. The registry makes the implementations by name.
 */
public interface ConfigSynchronizer {

	/**
	 * @param config      the BTS configuration
	 * @param targetAsset the RAML model to update
	 * @return true if the model was changed
	 */
	boolean synchronize(BtsConfig config, RamlElement2 targetAsset);
}
