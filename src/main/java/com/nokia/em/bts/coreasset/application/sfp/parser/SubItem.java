/*
 * Settable sub item of an SFP parameter: system name, value and description text start null, while
 * kind and histogram stage start as EMPTY. FieldSetter fills these through the setters while
 * reading a "subItem" element.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser;

/**
 * A sub item of an SFP parameter.
 */
public class SubItem implements ParameterEntry {

	private static final long serialVersionUID = 1L;

	private String systemName;
	private String value;
	private String descriptionText;
	/**
	 * Both enums default to EMPTY, so getKind and getStage return non-null until a setter is
	 * passed null.
	 */
	private SfpEnums.ItemKind kind = SfpEnums.ItemKind.EMPTY;
	private Histogram.Stage stage = Histogram.Stage.EMPTY;

	@Override
	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getDescriptionText() {
		return descriptionText;
	}

	public void setDescriptionText(String descriptionText) {
		this.descriptionText = descriptionText;
	}

	public SfpEnums.ItemKind getKind() {
		return kind;
	}

	public void setKind(SfpEnums.ItemKind kind) {
		this.kind = kind;
	}

	public Histogram.Stage getStage() {
		return stage;
	}

	public void setStage(Histogram.Stage stage) {
		this.stage = stage;
	}
}
