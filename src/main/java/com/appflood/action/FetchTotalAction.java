/*
 * Asks the server for a total point value from Config.totalUrl as a Config.Action and reports
 * {"success", "point"} to the delegate. An empty URL or a request error reports success false with
 * point -1, and every exception thrown by the delegate is swallowed.
 */
package com.appflood.action;

import com.appflood.AppFlood;
import com.appflood.net.NetRequest;
import com.appflood.util.AppUtils;

public final class FetchTotalAction implements Config.Action {
	final AppFlood.AFRequestDelegate delegate;

	public FetchTotalAction(final AppFlood.AFRequestDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void execute() {
		if (AppUtils.isEmpty(Config.totalUrl))
			try {
				this.delegate.onFinish(AppUtils.jsonOf(
						"success", false).put(
						"point", -1));
			} catch (Throwable ignored) {
			}
		else {
			NetRequest request = new NetRequest(Config.totalUrl, null);
			request.callback = new NetRequest.RequestCallback() {
				@Override
				public final void onError(int errorCode) {
					try {
						FetchTotalAction.this.delegate.onFinish(AppUtils
								.jsonOf("success", false)
								.put("point", -1));
					} catch (Throwable ignored) {
					}
				}

				@Override
				public final void onSuccess(NetRequest result) {
					String response = result.getResponse();
					// -1 is the fallback passed to parseInt here, so a success result can still
					// carry point -1.
					int point = AppUtils.parseInt(response, -1);
					try {
						FetchTotalAction.this.delegate.onFinish(AppUtils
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
