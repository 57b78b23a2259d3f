package com.appflood.action;

import com.appflood.AppFlood;
import com.appflood.net.NetRequest;
import com.appflood.notification.NotificationManager;
import com.appflood.util.AppUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server config. Every action waits for it: the first call sends the init request.
 */
public final class Config {
	public interface Action {
		void execute();
	}

	public static int mode;
	public static String appId;
	public static String appKey;
	public static String token;
	public static String staticUrl;
	public static String notificationUrl;
	public static String adsUrl;
	public static String countUrl;
	public static String totalUrl;
	// True until the server says otherwise, so a service restarted in a fresh process still polls.
	public static boolean notifyEnabled = true;
	/** The ad server's base URL. */
	public static String serverUrl = "http://localhost:8080/";
	public static volatile boolean loaded = false;

	/**
	 * Runs the action once the config has loaded. Before that the init request is sent first, and
	 * the action runs whatever its outcome, so an action without its URL fails on its own path.
	 */
	public static void load(final Action action) {
		if (loaded) {
			action.execute();
			return;
		}
		NotificationManager manager = NotificationManager.getInstance();
		Map<String, String> app = manager.getAppParam();
		app.put("app_key", appKey);
		app.put("mode", String.valueOf(mode));
		NetRequest request = new NetRequest(serverUrl + "init", manager.getDeviceParam(), app);
		request.callback = new NetRequest.RequestCallback() {
			@Override
			public final void onError(int errorCode) {
				AppUtils.logD("init failed: " + errorCode);
				action.execute();
			}

			@Override
			public final void onSuccess(NetRequest result) {
				JSONObject json = AppUtils.toJsonObject(result.getResponse());
				if (AppUtils.optInt(json, "ret", -1) == 0) {
					token = json.optString("token", null);
					staticUrl = json.optString("static_url", null);
					notificationUrl = json.optString("get_notification", null);
					adsUrl = json.optString("get_ads", null);
					countUrl = json.optString("get_count", null);
					totalUrl = json.optString("get_total", null);
					notifyEnabled = json.optBoolean("notify", true);
					NotificationManager.getInstance().setStyle(
							json.optInt("noti_type", AppFlood.NOTIFICATION_STYLE_TEXT));
					AdDataCache.getInstance().ads = toArray(json.optJSONArray("ads"));
					AdDataCache.getInstance().fullAds = toArray(json.optJSONArray("full_ads"));
					loaded = true;
				}
				action.execute();
			}
		};
		request.execute();
	}

	private static JSONObject[] toArray(JSONArray array) {
		if (array == null)
			return null;
		JSONObject[] result = new JSONObject[array.length()];
		for (int i = 0; i < result.length; i++)
			result[i] = array.optJSONObject(i);
		return result;
	}
}
