/*
 * Holds ad JSON data in a lazily created singleton and downloads notification ads once.
 * fetchNotification sends a request only while nothing is loaded, notifications are enabled, the
 * manager's count is positive and a URL is set. Once something is loaded, or when notifications
 * are disabled, it stops the manager instead. On a response with ret 0 it applies the show and
 * delay times, appends each entry of "data", marks the cache loaded if any entry was kept, and
 * hands a NotificationShowTask to SdkState.runOnUi.
 */
package com.appflood.action;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.appflood.net.NetRequest;
import com.appflood.notification.NotificationManager;
import com.appflood.util.AppUtils;

public final class AdDataCache {
	private static AdDataCache instance = null;
	public JSONObject[] ads;
	public JSONObject[] fullAds;
	public ArrayList<JSONObject> notificationAds;
	public boolean loaded = false;

	private AdDataCache() {
	}

	public static AdDataCache getInstance() {
		if (instance == null) {
			instance = new AdDataCache();
		}
		return instance;
	}

	public final void fetchNotification() {
		if (!this.loaded && Config.notifyEnabled) {
			// With a zero count or an empty URL nothing happens and loaded stays false, so a later
			// call can try again.
			if ((NotificationManager.getInstance().count() <= 0)
					|| (AppUtils.isEmpty(Config.notificationUrl))) {
			} else {
				// The list is cleared before each request, so entries never pile up across
				// repeated fetches.
				if (notificationAds == null)
					notificationAds = new ArrayList<>();
				else {
					notificationAds.clear();
				}
				NetRequest request = new NetRequest(Config.notificationUrl,
						NotificationManager.getInstance().getDeviceParam(),
						NotificationManager.getInstance().getAppParam());
				request.callback = new NetRequest.RequestCallback() {
					@Override
					public final void onError(int errorCode) {
						AppUtils.logD("get_notification error");
					}

					@Override
					public final void onSuccess(NetRequest result) {
						
						JSONArray data;
						int i;
						JSONObject json = AppUtils
								.toJsonObject(result
										.getResponse());
						// A missing ret defaults to -1, so any response without ret 0 ends here
						// without showing anything.
						if (AppUtils
								.optInt(json, "ret", -1) != 0)
							return;
						
							int showTime = AppUtils.optInt(
									json,
									"show_time", 0);
							int delayTime = AppUtils.optInt(
									json,
									"delay_time", 0);
							NotificationManager
									.getInstance().setDelays(
											showTime, delayTime);
						
						data = AppUtils
								.toJsonArray(AppUtils.optString(
										json, "data", ""));
						if ((data != null)
								&& (data.length() > 0)) {
							// An entry that fails to parse is logged and skipped; the remaining
							// entries are still added.
							for (i = 0; i < data.length(); i++) {
								try {
									AdDataCache.this.notificationAds
											.add(data.getJSONObject(i));
								} catch (JSONException e) {
									AppUtils.logError(
											e,
											"json array to list error");
								}
							}
							// loaded is set only when at least one ad was kept, so an empty data
							// array leaves the next call free to fetch again.
							if (AdDataCache.this.notificationAds.size() > 0)
								AdDataCache.this.loaded = true;
						}
						// The show task is posted even when no ads were added.
						SdkState
								.runOnUi(new NotificationShowTask());
					}
				};
				request.sendAsync();
			}
		} else {
			// Reached when ads are already loaded or notifications are disabled.
			NotificationManager.getInstance().stop();
		}
	}
}
