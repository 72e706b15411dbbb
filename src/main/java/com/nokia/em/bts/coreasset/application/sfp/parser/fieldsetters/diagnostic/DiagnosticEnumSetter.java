/*
 * Maps a measurement name onto the matching SfpMeasurement and stores it as the parameter's
 * severity, falling back to EMPTY when nothing matches.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters.diagnostic;

import com.nokia.em.bts.coreasset.application.sfp.parser.SfpMeasurement;
import com.nokia.em.bts.coreasset.application.sfp.parser.SfpParameter;
import com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters.FieldSetter;
import com.nokia.em.bts.coreasset.application.tools.ToolBase;

/*
 * Sets SfpMeasurement Enum type to a parameter.
 */
public class DiagnosticEnumSetter extends FieldSetter {

    /**
     * Sets SfpMeasurement Enum type to parameter.
     */
    @Override
    protected void setEnumFromName(final SfpParameter parameter, final String measurementName) {
        // The shared counter goes up on every call while the flag is set, before the lookup and
        // whatever its outcome.
        if (DiagnosticFlags.enabled) {
            ToolBase.counter++;
        }
        for (final SfpMeasurement measurement : SfpMeasurement.values()) {
            // Exact, case-sensitive match on toString; a null name matches nothing and so gets
            // EMPTY.
            if (measurement.toString().equals(measurementName)) {
                parameter.setSeverity(measurement);
                return;
            }
        }

        parameter.setSeverity(SfpMeasurement.EMPTY);
    }
}
