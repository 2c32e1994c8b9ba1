// Stand-in for the ElteNix SDK's request sender: the analytics servers can't be reached, so every request fails.
package com.eltenix.core.network;

public class CoreAsyncTask {

	private final OnRequestSend onRequestSend;

	public CoreAsyncTask(OnRequestSend onRequestSend) {
		this.onRequestSend = onRequestSend;
	}

	/**
	 * Answers at once with no status (0) and no body, as for a request that found no connection.
	 */
	public void execute(Request request) {
		onRequestSend.OnSend(new Response(0, null));
	}
}
