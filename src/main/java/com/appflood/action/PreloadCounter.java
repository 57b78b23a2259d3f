/*
 * Counts results for one batch of full-screen preload requests that share loadedCount and
 * finishedCount. The delegate receives onFinish(null) at the first success, or once the number of
 * errors reaches the total. A null delegate is skipped, and exceptions from the delegate are
 * swallowed.
 */
package com.appflood.action;

import com.appflood.AppFlood;
import com.appflood.net.NetRequest;

import java.util.concurrent.atomic.AtomicInteger;

final class PreloadCounter implements NetRequest.RequestCallback {
	private AtomicInteger loadedCount;
	private AppFlood.AFRequestDelegate delegate;
	private AtomicInteger finishedCount;
	private int total;

	PreloadCounter(AtomicInteger loadedCount, AppFlood.AFRequestDelegate delegate, AtomicInteger finishedCount, int total) {
		this.loadedCount = loadedCount;
		this.delegate = delegate;
		this.finishedCount = finishedCount;
		this.total = total;
	}

	@Override
	public final void onError(int errorCode) {
		// finishedCount counts errors only: with total 3, three errors report once, but one
		// success and two errors report only at the success, since 2 never equals 3.
		if (this.finishedCount.incrementAndGet() == this.total) {
			try {
				if (this.delegate != null)
					this.delegate.onFinish(null);
			} catch (Throwable ignored) {
			}
		}
	}

	@Override
	public final void onSuccess(NetRequest request) {
		// Only the first success reports; later successes in the same batch do nothing.
		if (this.loadedCount.incrementAndGet() == 1) {
			try {
				if (this.delegate != null)
					this.delegate.onFinish(null);
			} catch (Throwable ignored) {
			}
		}
	}
}
