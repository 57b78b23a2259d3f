/*
 * Starts and stops the SDK as a singleton and routes clicks and events to the host. init runs once
 * until shutdown: it stores mode, appId and key in Config, and fills SdkState with the context, a
 * named Timer, a Handler, a weak reference to the calling thread, a request queue and a key/value
 * cache. It then restores or creates a 32-character id, registers a broadcast receiver and calls
 * Config.load with an InitTask. shutdown unregisters the receiver, clears the queue, cancels the
 * timer and resets initialized so init can run again.
 */
package com.appflood.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import com.appflood.AppFlood;
import com.appflood.net.NetRequest;
import com.appflood.net.RequestQueue;
import com.appflood.storage.KeyValueCache;
import com.appflood.util.AppUtils;
import com.appflood.util.EnvInit;
import com.appflood.util.PrefsHelper;
import com.appflood.util.UrlBuilder;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppFloodController {

	private static AppFloodController instance = null;

	public AppFlood.AFEventDelegate eventDelegate = null;

	public boolean initialized = false;

	private AppFloodController() {
	}

	public static AppFloodController getInstance() {
		if (instance == null) {
			instance = new AppFloodController();
		}
		return instance;
	}

	/**
	 * Sends {"success": success, "data": adList} to the delegate; any Throwable, including one
	 * from a null delegate or from the delegate's own code, is swallowed, so the request callbacks
	 * never see it.
	 */
	public static void notifyFinish(final AppFlood.AFRequestDelegate delegate,
			final boolean success, final JSONArray adList) {
		try {
			delegate.onFinish(AppUtils.jsonOf("success", success).put("data",
					adList));
		} catch (Throwable e) {
		}
	}

	public final void handleClick(Activity activity, String trackUrl,
			String detailUrl) {
		// Before init this only logs; after init, a null URL returns without doing anything.
		if (!initialized)
			AppUtils.logD("AppFlood not initialized");
		else if (trackUrl == null || detailUrl == null)
			return;
		else
			try {
				// The tracking request is sent first, then the detail URL is opened in a viewer
				// activity.
				new NetRequest(trackUrl, null).execute();
				String url = detailUrl;
				// A URL without a scheme separator is built through UrlBuilder first; one
				// containing "://" is used as it is.
				if (!url.contains("://")) {
					url = UrlBuilder.build(detailUrl, null).toString();
				}
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(url)));
			} catch (Throwable e) {
				AppUtils.logException(e, "error in handleClick");
			}
	}

	/**
	 * synchronized together with shutdown, so two threads cannot both pass the initialized check.
	 */
	public final synchronized void init(Context context, String appId,
			String token, int mode) {
		if (!initialized) {

			Config.mode = mode;
			Config.appId = appId;
			Config.appKey = token;

			AppUtils.logI("Sample AppFlood SDK init version V1.50");
			try {
				EnvInit.init(context);

				SdkState.context = context;

				SdkState.timer = new Timer("appflood timer");
				// new Handler() binds to the calling thread's Looper and throws on a thread
				// without one; that throw is caught below.
				SdkState.handler = new Handler();
				SdkState.threadRef = new WeakReference<>(Thread.currentThread());
				SdkState.requestQueue = new RequestQueue();

				SdkState.cache = new KeyValueCache("ppy_cross", context);
				// The cached id is stored as hex; only a 32-byte value is decrypted.
				byte[] storedId = PrefsHelper.hexToBytes(SdkState.cache.get("ppyid"));
				if (storedId != null && storedId.length == 32)
					SdkState.ppyId = AppUtils.decrypt(storedId, null);
				// A missing id, one whose length is not 32, or one whose first character lies
				// outside '0'..'z' is replaced by a newly generated id.
				if (SdkState.ppyId == null || SdkState.ppyId.length() != 32
						|| SdkState.ppyId.charAt(0) < '0'
						|| SdkState.ppyId.charAt(0) > 'z') {
					SdkState.ppyId = AppUtils.generateId();
					// A failed write is only logged; the new id is still used for this session.
					if (!SdkState.cache.put("ppyid",
							AppUtils.encode(SdkState.ppyId)))
						AppUtils.logD("Can't write cache initially!");
				}

				if (context == null) {
					AppUtils.logD("context ctx is null");
				} else {
					SdkState.receiver = new VirtualIdReceiver();
					IntentFilter i = new IntentFilter(
							"com.papayamobile.ACTION_RETURN_VIRTUAL_ID");
					context.registerReceiver(SdkState.receiver, i);
				}
				// Config.load receives the InitTask and runs last, after SdkState is populated.
				Config.load(new InitTask());

			} catch (Throwable t) {
				AppUtils.logError(t, "initialize failed");
			}
			// Set even when the try block threw, so a failed init is not retried until shutdown.
			initialized = true;
		}
	}

	public final void dispatchEvent(final boolean isClick, final JSONObject extra) {
		if (this.eventDelegate == null) {
			return;
		}
		// The delegate is read when the task runs, not now; if shutdown has nulled it by then, the
		// resulting exception is caught and dropped.
		SdkState.schedule(new TimerTask() {
			@Override
			public final void run() {
				try {
					if (isClick)
						AppFloodController.this.eventDelegate
								.onClick(extra);
					else
						AppFloodController.this.eventDelegate
								.onClose(extra);
				} catch (Throwable ignored) {
					return;
				}
			}
		}, 0L);
	}

	public final synchronized void shutdown() {
		if (initialized) {
			// The delegate is cleared first, so event tasks still queued do not reach the host.
			eventDelegate = null;
			Context ctx = SdkState.context;
			if (ctx == null) {
				AppUtils.logD("context ctx is null");
			} else {
				if (SdkState.receiver != null) {
					ctx.unregisterReceiver(SdkState.receiver);
					SdkState.receiver = null;
				}
			}
			// The context is cleared only after unregistering, because unregistering needs that
			// same context.
			SdkState.context = null;
			if (SdkState.requestQueue != null) {
				SdkState.requestQueue.clear();
				SdkState.requestQueue = null;
			}
			if (SdkState.timer != null) {
				SdkState.timer.cancel();
				SdkState.timer = null;
			}
			initialized = false;
		}
	}
}
