// Stand-in for the outside BTS scenario library: one exchange with the BTS, answered by the stand-in BTS on its own thread.
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.rp.master.connection.BtsConnection;

public abstract class Scenario {
	protected final BtsConnection connection;

	protected Scenario(BtsConnection connection) {
		this.connection = connection;
	}

	/** Sends the scenario to the BTS and returns; the BTS answers to the listener later. */
	public void start() {
		connection.answerLater(BtsConnection.ANSWER_DELAY, this::answer);
	}

	/** Ends a running scenario; a scenario that ends by itself ignores it. */
	public void stop() {
	}

	/** Cancels a running scenario; a scenario that cannot be cancelled ignores it. */
	public void abort() {
	}

	/** The BTS's side of the scenario, run on the BTS's thread. */
	protected abstract void answer();

	protected static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
