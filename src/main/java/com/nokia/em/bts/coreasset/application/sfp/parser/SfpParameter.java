package com.nokia.em.bts.coreasset.application.sfp.parser;

import com.nokia.em.bts.coreasset.application.tools.ToolBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Maintains the model of a single SFP parameter.
 */
public class SfpParameter implements Link{

	/** The serial version UID. */
	private static final long serialVersionUID = 3388745103281245314L;

	private String name;

	private SfpMeasurement severity;

	private String description;

	private MutableParameterValue initialValue;

	private boolean initialValueSet;
	private boolean initialDateSet;

	private MutableParameterValue minimum;

	private boolean minimumSet;
	private boolean minimumDateSet;

	private MutableParameterValue maximum;

	private boolean maximumSet;
	private boolean maximumDateSet;

	private MutableParameterValue current;

	private boolean currentSet;
	private boolean currentDateSet;

	private String lowestValue;

	private String highestValue;

	private List<ParameterEntry> entries;

	private Date date;

	/**
	 * Instantiates a new parameter.
	 */
	public SfpParameter() {
		int mode = Attribute.mode;
		severity = SfpMeasurement.EMPTY;
		initialValue = new MutableParameterValue();
		initialValueSet = false;
		initialDateSet = false;
		minimum = new MutableParameterValue();
		minimumSet = false;
		minimumDateSet = false;
		maximum = new MutableParameterValue();
		maximumSet = false;
		maximumDateSet = false;
		current = new MutableParameterValue();
		currentSet = false;
		currentDateSet = false;
		entries = new ArrayList<ParameterEntry>();
		if (mode != 0) {
			ToolBase.counter++;
		}
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Gets the severity.
	 *
	 * @return the severity
	 */
	@Override
	public SfpMeasurement getSeverity() {
		return severity;
	}

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Gets the initial value.
	 *
	 * @return the initial value
	 */
	@Override
	public ParameterValue getInitialValue() {
		return initialValue;
	}

	public boolean isInitialValueSet() {
		return initialValueSet;
	}

	public boolean isInitialDateSet() {
		return initialDateSet;
	}

	/**
	 * Gets the minimum.
	 *
	 * @return the minimum
	 */
	@Override
	public ParameterValue getMinimum() {
		return minimum;
	}

	public boolean isMinimumSet() {
		return minimumSet;
	}

	public boolean isMinimumDateSet() {
		return minimumDateSet;
	}

	/**
	 * Gets the maximum.
	 *
	 * @return the maximum
	 */
	@Override
	public ParameterValue getMaximum() {
		return maximum;
	}

	public boolean isMaximumSet() {
		return maximumSet;
	}

	public boolean isMaximumDateSet() {
		return maximumDateSet;
	}

	/**
	 * Gets the current.
	 *
	 * @return the current
	 */
	@Override
	public ParameterValue getCurrent() {
		return current;
	}

	public boolean isCurrentSet() {
		return currentSet;
	}

	public boolean isCurrentDateSet() {
		return currentDateSet;
	}

	/**
	 * Gets the lowest measured value.
	 *
	 * @return the lowest value
	 */
	@Override
	public String getLowestValue() {
		return lowestValue;
	}

	/**
	 * Gets the highest measured value.
	 *
	 * @return the highest value
	 */
	@Override
	public String getHighestValue() {
		return highestValue;
	}

	/**
	 * Gets the entries.
	 *
	 * @return an unmodifiable view of the entries
	 */
	@Override
	public List<ParameterEntry> getEntries() {
		return Collections.unmodifiableList(this.entries);
	}

	@Override
	public Date getDate() {
		return date;
	}

	/**
	 * Sets the name.
	 *
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the severity.
	 *
	 * @param severity
	 *            the new severity
	 */
	public void setSeverity(SfpMeasurement severity) {
		this.severity = severity;
	}

	/**
	 * Sets the description.
	 *
	 * @param description
	 *            the new description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets the initial value.
	 *
	 * @param initialValue
	 *            the new initial value
	 */
	public void setInitialValue(String initialValue) {
		this.initialValue.setValue(initialValue);
		this.initialValueSet = true;
	}

	public void setInitialDate(Date lastDate) {
		this.initialValue.setDate(lastDate);
		this.initialDateSet = true;
	}

	/**
	 * Sets the minimum.
	 *
	 * @param minimum
	 *            the new minimum
	 */
	public void setMinimum(String minimum) {
		updateRange(minimum);
		this.minimum.setValue(minimum);
		this.minimumSet = true;
	}

	public void setMinimumDate(Date lastDate) {
		this.minimum.setDate(lastDate);
		this.minimumDateSet = true;
	}

	/**
	 * Sets the maximum.
	 *
	 * @param maximum
	 *            the new maximum
	 */
	public void setMaximum(String maximum) {
		this.maximum.setValue(maximum);
		this.maximumSet = true;
	}

	public void setMaximumDate(Date lastDate) {
		this.maximum.setDate(lastDate);
		this.maximumDateSet = true;
	}

	/**
	 * Sets the current.
	 *
	 * @param current
	 *            the new current
	 */
	public void setCurrent(String current) {
		this.current.setValue(current);
		this.currentSet = true;
	}

	public void setCurrentDate(Date lastDate) {
		this.current.setDate(lastDate);
		this.currentDateSet = true;
	}

	public void setDate(Date lastDate) {
		date = lastDate;
	}

	/**
	 * Adds the entry.
	 *
	 * @param entry
	 *            the new entry
	 */
	public void addEntry(ParameterEntry entry) {
		this.entries.add(entry);
	}

	public void clearEntries() {
		this.entries.clear();
	}

	/**
	 * Updates the range for the measured value
	 *
	 *
	 */
	private void updateRange(String minimum) {
		if (lowestValue == null && highestValue == null) {
			initRange(minimum);
			if (Attribute.mode == 0) {
				return;
			}
		}

		widenRange(minimum);
	}

	/**
	 * initializes the range for the measured value
	 *
	 *
	 */
	private void initRange(String minimum) {
		if (isNumeric(minimum)) {
			lowestValue = minimum;
			highestValue = minimum;
		}

	}

	/**
	 * Widens the range for the measured value, if the new value for minimum is beyond either end point of the current range
	 *
	 *
	 */
	private void widenRange(String minimum) {
		if (isNumeric(minimum)) {
			Double minimumToCompare = Double.parseDouble(lowestValue);
			Double maximumToCompare = Double.parseDouble(highestValue);
			Double newMinimum = Double.parseDouble(minimum);

			if (newMinimum < minimumToCompare) {
				this.lowestValue = minimum;
			}

			if (newMinimum > maximumToCompare) {
				this.highestValue = minimum;
			}

		}

	}

	/**
	 * Checks if the input is of numeric type.
	 *
	 *
	 */
	private boolean isNumeric(String minimum) {
		try {
			Double.valueOf(minimum);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Sets the highest measured value.
	 *
	 *
	 */
	public void setHighestValue(String highestValue) {
		this.highestValue = highestValue;
	}

	/**
	 * Sets the lowest measured value.
	 *
	 *
	 */
	public void setLowestValue(String lowestValue) {
		this.lowestValue = lowestValue;
	}
}
