/*
 * Static entry points for the host app. initialize and destroy start and shut down the controller.
 * Each ad call wraps its arguments in an action and hands it to Config.load, which sends the init
 * request first if the config has not loaded and then runs the action either way. Results come
 * back through AFRequestDelegate.onFinish. Ad events go to the event delegate stored on the
 * controller, whose interface has onClick and onClose.
 */
package com.appflood;

import android.app.Activity;
import android.content.Context;

import com.appflood.action.AdsListLoader;
import com.appflood.action.AppFloodController;
import com.appflood.action.Config;
import com.appflood.action.FetchCountAction;
import com.appflood.action.FetchTotalAction;
import com.appflood.action.FullScreenAction;
import com.appflood.action.NotificationStartAction;
import com.appflood.action.PanelAction;
import com.appflood.action.PreloadAction;

import org.json.JSONObject;

/**
 * The SDK's public API: a host app calls these static methods. Each action waits for the server
 * config through Config.load.
 */
public final class AppFlood {
	/** Ad types, the bits of a preload type and of the init mode. */
	public static final int AD_BANNER = 2;
	/**
	 * AD_BANNER and AD_FULLSCREEN are distinct bits, so a value of 6 sets both.
	 */
	public static final int AD_FULLSCREEN = 4;
	/**
	 * The panel positions that AFPanelActivity reads from its showType extra; any other value
	 * counts as bottom.
	 */
	public static final int PANEL_TOP = 0;
	public static final int PANEL_BOTTOM = 1;
	public static final int NOTIFICATION_STYLE_TEXT = 0;

	public interface AFRequestDelegate {
		void onFinish(JSONObject data);
	}

	public interface AFEventDelegate {
		void onClick(JSONObject data);

		void onClose(JSONObject data);
	}

	public static void initialize(Context context, String appId, String appKey, int mode) {
		AppFloodController.getInstance().init(context, appId, appKey, mode);
	}

	public static void destroy() {
		AppFloodController.getInstance().shutdown();
	}

	public static boolean isConnected() {
		// True only once an init response with ret 0 has been applied; a refused init leaves it
		// false.
		return Config.loaded;
	}

	public static void setEventDelegate(AFEventDelegate delegate) {
		// Stored on the controller, which the ad views' tap and close listeners dispatch through.
		AppFloodController.getInstance().eventDelegate = delegate;
	}

	public static void showFullScreen(Activity activity) {
		Config.load(new FullScreenAction(activity));
	}

	public static void showPanel(Activity activity, int showType) {
		Config.load(new PanelAction(activity, showType));
	}

	public static void preload(int type, AFRequestDelegate delegate) {
		Config.load(new PreloadAction(type, delegate));
	}

	public static void getAdsList(AFRequestDelegate delegate) {
		Config.load(new AdsListLoader(delegate));
	}

	public static void queryPoint(int index, AFRequestDelegate delegate) {
		Config.load(new FetchCountAction(delegate, index));
	}

	public static void queryTotalPoint(AFRequestDelegate delegate) {
		Config.load(new FetchTotalAction(delegate));
	}

	public static void startNotification(Activity activity) {
		Config.load(new NotificationStartAction(activity));
	}
}
