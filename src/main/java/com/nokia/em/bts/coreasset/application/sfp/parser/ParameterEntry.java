package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.io.Serializable;

/**
 * An entry of an SFP parameter.
 */
public interface ParameterEntry extends Serializable {

	String getSystemName();

	String getDescriptionText();
}
