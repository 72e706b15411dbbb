package com.nokia.em.bts.coreasset.application.tools;

/**
 * One requested tilt of an antenna unit: the unit (by unit id or serial number) with either
 * the tilt angle to set or the minimum and maximum tilt angle.
 */
public class TiltRange {

	private final String unitId;
	private float tilt;
	private float minAngle;
	private float maxAngle;

	/**
	 * @param unitId   unit id or serial number of the antenna unit
	 * @param tilt     tilt angle to set
	 */
	public TiltRange(String unitId, float tilt) {
		this.unitId = unitId;
		this.tilt = tilt;
	}

	/**
	 * @param unitId     unit id or serial number of the antenna unit
	 * @param minAngle   minimum tilt angle
	 * @param maxAngle   maximum tilt angle
	 */
	public TiltRange(String unitId, float minAngle, float maxAngle) {
		this.unitId = unitId;
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;
	}

	public String getUnitId() {
		return unitId;
	}

	public float getTilt() {
		return tilt;
	}

	public float getMinAngle() {
		return minAngle;
	}

	public float getMaxAngle() {
		return maxAngle;
	}
}
