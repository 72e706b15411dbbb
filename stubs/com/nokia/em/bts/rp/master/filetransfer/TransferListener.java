// Stand-in for the outside BTS file transfer library: receiver of a transfer's progress and outcome.
package com.nokia.em.bts.rp.master.filetransfer;

public interface TransferListener {
	void fileStarted(String name, long size);

	void progress(String name, float percent);

	void messageReceived(String line);

	void completed(String output);

	void failed(int errorCode, String message);

	void aborted();
}
