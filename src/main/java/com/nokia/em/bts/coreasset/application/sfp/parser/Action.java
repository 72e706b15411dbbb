package com.nokia.em.bts.coreasset.application.sfp.parser;

/**
 * The action of a record in an SFP delta document.
 */
public enum Action {
	CREATE, UPDATE, DELETE
}
