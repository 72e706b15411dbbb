package com.nokia.em.bts.coreasset.application.sfp.model;

import com.nokia.em.bts.coreasset.application.sfp.parser.Attribute;
import com.nokia.em.bts.coreasset.application.sfp.parser.Property;
import com.nokia.em.bts.coreasset.application.sfp.parser.SfpMeasurement;

import java.util.ArrayList;
import java.util.List;

/**
 * What the SFP report lists: the attributes of each section, the measurements of its links and the properties of
 * each entry, in report order.
 */
public class SfpReportModel {

    private List<Attribute> attributes = new ArrayList<>();
    private List<SfpMeasurement> measurements = new ArrayList<>();
    private List<Property> properties = new ArrayList<>();

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(final List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public List<SfpMeasurement> getMeasurements() {
        return measurements;
    }

    public void setMeasurements(final List<SfpMeasurement> measurements) {
        this.measurements = measurements;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(final List<Property> properties) {
        this.properties = properties;
    }
}
