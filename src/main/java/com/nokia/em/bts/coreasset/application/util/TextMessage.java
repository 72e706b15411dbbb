/*
 * Message whose text is fixed at construction; getText returns the stored string instead of
 * building one.
 */
package com.nokia.em.bts.coreasset.application.util;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Message carrying a fixed text.
 */
public class TextMessage extends BtsMessage {
    public TextMessage(int aId, String aText, BtsMessage.Target aTarget) {
        super(aId, aTarget);
        text = aText;
    }

    @Override
    protected String getText() {
        return text;
    }

    private String text;
}
