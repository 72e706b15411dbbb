// Stand-in for the outside BTS scenario library: receiver of a BTS test scenario's (e.g. the reset's) answers.
package com.nokia.em.bts.coreasset.scenario.btstests;

public interface ScenarioListener {
	/** The BTS acknowledged a message (53: the reset is done). */
	void onAck(int messageId);

	void onFinished();

	/** The BTS refused the message. */
	void onError(int messageId);

	void onFailure(int errorCode);
}
