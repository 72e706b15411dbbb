/*
 * Settable ParameterValue: value and date both start null and each setter replaces its field. The
 * fixed serialVersionUID pins the serialized form that ParameterValue requires by extending
 * Serializable.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.util.Date;

/**
 * A parameter value that can be set.
 */
public class MutableParameterValue implements ParameterValue {

	private static final long serialVersionUID = 1L;

	private String value;
	private Date date;

	@Override
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
