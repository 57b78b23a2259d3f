/*
 * Fetches the ad list from Config.adsUrl as a Config.Action and reports the result through
 * AppFloodController.notifyFinish. It reports success true with the parsed "data" array when ret
 * is 0, and success false with null data on any other ret, on a request error, or at once when the
 * URL is empty.
 */
package com.appflood.action;

import com.appflood.AppFlood;
import com.appflood.net.NetRequest;
import com.appflood.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdsListLoader implements Config.Action {
	final AppFlood.AFRequestDelegate delegate;

	public AdsListLoader(final AppFlood.AFRequestDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void execute() {
		if (AppUtils.isEmpty(Config.adsUrl))
			AppFloodController.notifyFinish(delegate, false, null);
		else {
			NetRequest request = new NetRequest(Config.adsUrl, null);
			request.callback = new NetRequest.RequestCallback() {
				@Override
				public final void onError(int errorCode) {
					AppFloodController.notifyFinish(delegate, false, null);
				}

				@Override
				public final void onSuccess(NetRequest result) {
					JSONObject json = AppUtils.toJsonObject(result
							.getResponse());
					// A missing ret defaults to -1, so a response without it counts as a failure.
					if (AppUtils.optInt(json, "ret", -1) == 0) {
						JSONArray data = AppUtils.toJsonArray(AppUtils
								.optString(json, "data", null));
						AppFloodController.notifyFinish(delegate, true, data);
					} else {
						AppFloodController.notifyFinish(delegate, false, null);
					}
				}
			};
			request.execute();
		}
	}
}
