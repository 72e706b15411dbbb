// Stand-in for the outside BTS connection library: receiver of the notifications a BTS sends.
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public interface BtsNotificationListener {
	void btsNotificationReceived(BtsMessage message);
}
