/*
 * Process-wide singleton behind notifications. startNotification registers the activity and shows
 * an opt-in dialog until the is_notification pref is "1"; stop uses the registered contexts to
 * halt the notification service. setDelays arms the schedule. Each refresh either fetches the
 * notification ads or, once they are loaded, posts the next one whose due time has passed, so
 * refresh has to be called repeatedly; shouldUseLongInterval reports when every fetched ad has
 * been posted. getDeviceParam and getAppParam build the query params that Config sends with the
 * init request.
 */
package com.appflood.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;

import com.appflood.AFNotificationService;
import com.appflood.AppFlood;
import com.appflood.action.AdDataCache;
import com.appflood.action.Config;
import com.appflood.action.SdkState;
import com.appflood.action.SpannableDialogAction;
import com.appflood.util.AppUtils;
import com.appflood.util.EnvInit;
import com.appflood.util.PrefsHelper;
import com.appflood.util.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that posts the fetched notification ads, one each time one falls due.
 */
public final class NotificationManager {
	/**
	 * Channel id for every posted notification; createNotificationChannel with an id that already
	 * exists does not make a second channel.
	 */
	private static final String CHANNEL = "appflood";
	private static NotificationManager instance = null;
	private final List<Context> registered = new ArrayList<>();
	public int style = AppFlood.NOTIFICATION_STYLE_TEXT;
	/**
	 * Interval and next due time in milliseconds, both set by setDelays; nextDue starts at 0, so
	 * before setDelays the first loaded ad is due at once.
	 */
	private long showTime;
	private long nextDue;
	/**
	 * Index of the next ad to post; it is also that ad's notification id and request code, so each
	 * ad gets its own.
	 */
	private int posted;

	private NotificationManager() {
	}

	public static synchronized NotificationManager getInstance() {
		if (instance == null) {
			instance = new NotificationManager();
		}
		return instance;
	}

	/** Unless the user has opted in, asks first. */
	public void startNotification(Activity activity) {
		register(activity);
		// The activity is registered even when the user has already opted in, so stop can still
		// find a context.
		if (!"1".equals(PrefsHelper.getPref(activity, "is_notification")))
			new SpannableDialogAction(activity, new SpannableString(
					"Get notified of new apps and offers?")).execute();
	}

	public synchronized void register(Context context) {
		registered.add(context);
	}

	public synchronized void release() {
		registered.clear();
	}

	public synchronized int count() {
		return registered.size();
	}

	public synchronized void stop() {
		// The first registered context stops the service; the list is cleared either way.
		if (!registered.isEmpty()) {
			Context context = registered.get(0);
			context.stopService(new Intent(context, AFNotificationService.class));
		}
		registered.clear();
	}

	public boolean hasNotifications() {
		// True only when the init response supplied a get_notification URL.
		return !AppUtils.isEmpty(Config.notificationUrl);
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/** The first ad falls due delayTime s from now, each next one showTime s after the last. */
	public synchronized void setDelays(int showTime, int delayTime) {
		// Seconds become milliseconds in long arithmetic; as int, 3,000,000 s times 1000 would
		// overflow.
		this.showTime = showTime * 1000L;
		this.nextDue = System.currentTimeMillis() + delayTime * 1000L;
	}

	/** Fetches the ads until they have loaded, then posts the next one that is due. */
	public synchronized void refresh(Context context) {
		AdDataCache cache = AdDataCache.getInstance();
		if (!cache.loaded) {
			// Until the cache reports loaded, each refresh starts another fetch and posts nothing.
			cache.fetchNotification();
		} else if (posted < cache.notificationAds.size()
				&& System.currentTimeMillis() >= nextDue) {
			// posted++ passes the current index as the id and then advances it. With showTime 60
			// s, the second ad falls due 60 s after the first is posted.
			post(context, cache.notificationAds.get(posted), posted++);
			nextDue = System.currentTimeMillis() + showTime;
		}
	}

	public synchronized boolean shouldUseLongInterval() {
		AdDataCache cache = AdDataCache.getInstance();
		// True once every fetched ad has been posted; an empty loaded list counts as done at once.
		return cache.loaded && posted >= cache.notificationAds.size();
	}

	private static void post(Context context, JSONObject ad, int id) {
		android.app.NotificationManager system = (android.app.NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// On API 26 and up the channel must exist before notify.
		system.createNotificationChannel(new NotificationChannel(CHANNEL, "AppFlood",
				android.app.NotificationManager.IMPORTANCE_DEFAULT));
		// UrlBuilder resolves a relative detail_url against the static URL.
		Intent view = new Intent(Intent.ACTION_VIEW,
				UrlBuilder.build(ad.optString("detail_url"), null));
		// The per-ad request code keeps one ad's PendingIntent from replacing another's.
		system.notify(id, new Notification.Builder(context, CHANNEL)
				.setSmallIcon(android.R.drawable.stat_notify_more)
				.setContentTitle(ad.optString("title"))
				.setContentText(ad.optString("text"))
				.setContentIntent(PendingIntent.getActivity(context, id, view,
						PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true).build());
	}

	public Map<String, String> getDeviceParam() {
		Map<String, String> params = new HashMap<>();
		params.put("model", Build.MODEL);
		params.put("os_version", Build.VERSION.RELEASE);
		// A null id or virtual id is left out of the query by UrlBuilder.
		params.put("ppy_id", SdkState.ppyId);
		params.put("virtual_id", SdkState.virtualId);
		return params;
	}

	public Map<String, String> getAppParam() {
		Map<String, String> params = new HashMap<>();
		params.put("app_id", Config.appId);
		params.put("token", Config.token);
		// Null until EnvInit.init has run with a context.
		params.put("package", EnvInit.packageName);
		return params;
	}
}
