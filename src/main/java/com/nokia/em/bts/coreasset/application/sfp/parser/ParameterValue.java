package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.io.Serializable;
import java.util.Date;

/**
 * A value of an SFP parameter with the date it was measured.
 */
public interface ParameterValue extends Serializable {

	String getValue();

	Date getDate();
}
