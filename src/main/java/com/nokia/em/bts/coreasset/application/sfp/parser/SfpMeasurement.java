package com.nokia.em.bts.coreasset.application.sfp.parser;

/**
 * The measurements monitored on an SFP module, with their units.
 */
public enum SfpMeasurement {
	EMPTY(""), MODULE_TEMPERATURE("C"), TRANSCEIVER_TX_SUPPLY_VOLTAGE("V"), TRANSCEIVER_TX_BIAS_CURRENT("mA"),
	TRANSCEIVER_TX_POWER("mW"), TRANSCEIVER_RX_OPTICAL_POWER("mW");

	private final String unit;

	SfpMeasurement(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	public boolean isTemperature() {
		return this == MODULE_TEMPERATURE;
	}
}
