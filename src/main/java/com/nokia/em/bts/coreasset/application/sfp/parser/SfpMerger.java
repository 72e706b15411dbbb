package com.nokia.em.bts.coreasset.application.sfp.parser;

import java.util.List;

import org.w3c.dom.Node;

/**
 * Merges an SFP node into the records read so far.
 */
public interface SfpMerger {

	/**
	 * @param root - the node to read
	 * @param records - the records read so far
	 * @return the merged records
	 */
	List<Record> parse(Node root, List<Record> records);

	/** @return the file name without its suffix */
	String stripSuffix(String fileName);
}
