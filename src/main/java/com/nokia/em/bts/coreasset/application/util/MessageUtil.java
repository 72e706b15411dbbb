package com.nokia.em.bts.coreasset.application.util;

import com.nokia.em.bts.rp.master.message.ErrorResponse;
import com.nokia.em.bts.rp.master.tool.TextUtil;
import com.nokia.em.poseidon.frameworks.raml.RamlDocument;
import com.nokia.em.poseidon.frameworks.raml.RamlElement;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;

/**
 * Builds the RAML texts of the requests sent to the BTS and reads its answers.
 */
public final class MessageUtil {

    private MessageUtil() {
    }

    /**
     * @param element
     *            the managed object (with the objects of its context)
     * @param type
     *            the type of the RAML data block
     * @return the RAML document holding the element, as XML text
     */
    public static String serialize(final RamlElement2 element, final String type) {
        final RamlElement data = new RamlElement("cmData");
        data.setAttribute("type", type);
        data.addChild(element);
        return toText(data);
    }

    /**
     * @param element
     *            the managed object (with the objects of its context)
     * @param action
     *            the action the message's header logs
     * @return the RAML message carrying the element, as XML text
     */
    public static String buildMessage(final RamlElement2 element, final String action) {
        final RamlElement log = new RamlElement("log");
        log.setAttribute("action", action);
        final RamlElement header = new RamlElement("header");
        header.addChild(log);
        final RamlElement data = new RamlElement("cmData");
        data.addChild(header);
        data.addChild(element);
        return toText(data);
    }

    /**
     * @param response
     *            the BTS's answer to a request
     * @return true if its payload reports success: it is empty or begins with "OK"
     */
    public static boolean isSuccess(final ErrorResponse response) {
        final String text = TextUtil.toText(response.getPayload()).trim();
        return text.isEmpty() || text.regionMatches(true, 0, "OK", 0, 2);
    }

    private static String toText(final RamlElement data) {
        final RamlDocument document = new RamlDocument();
        document.addElement(data);
        return document.toString();
    }
}
