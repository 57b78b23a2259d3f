package com.appflood.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queued requests one at a time on one worker thread.
 */
public final class RequestQueue {
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	public void add(NetRequest request) {
		worker.execute(request);
	}

	/** Drops the queued requests and ends the worker. */
	public void clear() {
		worker.shutdownNow();
	}
}
