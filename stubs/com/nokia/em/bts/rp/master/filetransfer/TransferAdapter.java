// Stand-in for the outside BTS file transfer library: a transfer listener that ignores every callback.
package com.nokia.em.bts.rp.master.filetransfer;

public class TransferAdapter implements TransferListener {
	public void fileStarted(String name, long size) {
	}

	public void progress(String name, float percent) {
	}

	public void messageReceived(String line) {
	}

	public void completed(String output) {
	}

	public void failed(int errorCode, String message) {
	}

	public void aborted() {
	}
}
