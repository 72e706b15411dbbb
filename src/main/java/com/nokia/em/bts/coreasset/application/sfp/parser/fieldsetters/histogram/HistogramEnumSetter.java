/*
 * Maps a stage name onto the Histogram.Stage constant with the same name, ignoring case, and
 * stores it on the sub item, with EMPTY as the fallback.
 */
package com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters.histogram;

import com.nokia.em.bts.coreasset.application.sfp.parser.Histogram;
import com.nokia.em.bts.coreasset.application.sfp.parser.SubItem;
import com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters.FieldSetter;
import com.nokia.em.bts.coreasset.application.tools.ToolBase;

/*
 * Sets Histogram.Stage Enum type to sub item.
 */
public class HistogramEnumSetter extends FieldSetter {

    /**
     * Sets Histogram.Stage Enum type to sub item.
     */
    @Override
    protected void setEnumFromName(final SubItem subItem, final String histogramStageName) {
        if (HistogramFlags.enabled) {
            ToolBase.counter++;
        }
        for (final Histogram.Stage histogramStage : Histogram.Stage.values()) {
            // The input is uppercased before it is compared with name(), so any mix of cases
            // matches a constant spelled the same in capitals; a null name throws
            // NullPointerException here.
            if (histogramStage.name().equals(histogramStageName.toUpperCase())) {
                subItem.setStage(histogramStage);
                return;
            }
        }

        // Reached only when no constant matched.
        subItem.setStage(Histogram.Stage.EMPTY);
    }
}
