/*
 * Asks the server for a point value for one index as a Config.Action and reports {"success",
 * "point"} to the delegate. The index replaces "{1}" in Config.countUrl; for example, index 3
 * turns ".../{1}" into ".../3". An empty URL or a request error reports success false with point
 * -5, and every exception thrown by the delegate is swallowed.
 */
package com.appflood.action;

import com.appflood.AppFlood;
import com.appflood.net.NetRequest;
import com.appflood.util.AppUtils;

public final class FetchCountAction implements Config.Action {

	final AppFlood.AFRequestDelegate delegate;
	private int index;

	public FetchCountAction(final AppFlood.AFRequestDelegate delegate, final int index) {
		this.delegate = delegate;
		this.index = index;
	}

	@Override
	public final void execute() {
		if (AppUtils.isEmpty(Config.countUrl))
			try {
				this.delegate.onFinish(AppUtils.jsonOf(
						"success", false).put(
						"point", -5));
			} catch (Throwable ignored) {
			}
		else {
			NetRequest request = new NetRequest(Config.countUrl.replace("{1}",
					Integer.toString(index)), null);
			request.callback = new NetRequest.RequestCallback() {
				@Override
				public final void onError(int errorCode) {
					try {
						FetchCountAction.this.delegate.onFinish(AppUtils
								.jsonOf("success", false)
								.put("point", -5));
					} catch (Throwable ignored) {
					}
				}

				@Override
				public final void onSuccess(NetRequest result) {
					String response = result.getResponse();
					// -5 is the fallback passed to parseInt here, so a success result can still
					// carry point -5.
					int point = AppUtils.parseInt(response, -5);
					try {
						FetchCountAction.this.delegate.onFinish(AppUtils
								.jsonOf("success", true)
								.put("point", point));
					} catch (Throwable ignored) {
					}
				}
			};
			request.execute();
		}
	}
}
