/*
 * Counts the finished picture requests of one banner batch in an AtomicInteger that every callback
 * of the batch shares. A failure and a success both count. The finish that brings the count to
 * total calls the delegate with null data.
 */
package com.appflood.action;

import com.appflood.AppFlood;
import com.appflood.net.NetRequest;
import com.appflood.util.AppUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Callback for one banner of a batch. The delegate hears once, when every banner has finished,
 * whatever the outcome.
 */
final class AdLoadCallback implements NetRequest.RequestCallback {
	private int index;
	private int total;
	/**
	 * Shared by the whole batch; the atomic increment lets exactly one callback see the value
	 * equal to total.
	 */
	private AtomicInteger count;
	private AppFlood.AFRequestDelegate delegate;

	AdLoadCallback(int index, int total, AtomicInteger count, AppFlood.AFRequestDelegate delegate) {
		this.index = index;
		this.total = total;
		this.count = count;
		this.delegate = delegate;
	}

	@Override
	public final void onError(int errorCode) {
		AppUtils.logD("Failed to preload banner " + this.index + ": " + errorCode);
		finished();
	}

	@Override
	public final void onSuccess(NetRequest request) {
		finished();
	}

	private void finished() {
		// Only the increment that equals total notifies; with total 3 that is the third finish,
		// whatever the order. An exception from the delegate is swallowed so it does not reach the
		// request thread.
		if (this.count.incrementAndGet() == this.total && this.delegate != null) {
			try {
				this.delegate.onFinish(null);
			} catch (Throwable ignored) {
			}
		}
	}
}
