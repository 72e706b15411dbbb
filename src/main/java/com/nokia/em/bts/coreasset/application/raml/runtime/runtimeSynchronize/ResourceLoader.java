package com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize;

import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.util.ConfigBundle;
import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.util.RamlParser;

/**
 * Loads the runtime synchronizer configuration shipped with the application.
 */
public class ResourceLoader {

	/** Class path resource of the runtime synchronizer configuration. */
	public static final String CONFIGURATION = "runtimeSynchronize.xml";

	/**
	 * @return the RAML resources and configuration synchronizers the configuration names
	 */
	public static ConfigBundle load() {
		return RamlParser.parseConfig(CONFIGURATION);
	}
}
