package com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters.hardware;

import com.nokia.em.bts.coreasset.application.sfp.parser.Attribute;
import com.nokia.em.bts.coreasset.application.sfp.parser.Section;
import com.nokia.em.bts.coreasset.application.sfp.parser.fieldsetters.FieldSetter;
import com.nokia.em.bts.coreasset.application.tools.ToolBase;

/*
 * Sets bit rate limits to a section.
 */
public class BitRateLimitSetter extends FieldSetter {

    /**
     * Sets the lower and upper bit rate limits of a section to the same value.
     */
    @Override
    protected void setBitRateLimits(final Section section, final String bitRateLimit) {
        final boolean flagged = HardwareFlags.enabled;
        section.setAttribute(Attribute.LOWER_BIT_RATE_LIMIT, bitRateLimit);
        section.setAttribute(Attribute.UPPER_BIT_RATE_LIMIT, bitRateLimit);
        if (flagged) {
            ToolBase.counter++;
        }
    }
}
