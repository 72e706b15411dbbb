// Stand-in for the outside BTS message library: a notification a BTS sends as XML (type 10: object state changed).
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlNotification extends BtsMessage {
	private final int notificationType;
	private final Element content;

	public XmlNotification(int notificationType, Element content) {
		super(0);
		this.notificationType = notificationType;
		this.content = content;
	}

	public int getNotificationType() {
		return notificationType;
	}

	/** @return the data nodes of the notification */
	public NodeList getContentNodes() {
		return content.getChildNodes();
	}
}
