package com.appflood.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.appflood.AFNotificationService;
import com.appflood.net.RequestQueue;
import com.appflood.storage.KeyValueCache;
import com.appflood.util.PrefsHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * What AppFloodController.init sets up for the whole process.
 */
public final class SdkState {
	public static Context context;
	public static Timer timer;
	public static Handler handler;
	public static WeakReference<Thread> threadRef;
	public static RequestQueue requestQueue;
	public static KeyValueCache cache;
	public static String ppyId;
	public static BroadcastReceiver receiver;
	public static String virtualId;

	public static void schedule(TimerTask task, long delay) {
		timer.schedule(task, delay);
	}

	/**
	 * Runs at once on the thread that ran init, else posts to its handler. A service restarted
	 * where init never ran posts to the main looper.
	 */
	public static void runOnUi(Runnable task) {
		if (threadRef != null && threadRef.get() == Thread.currentThread())
			task.run();
		else if (handler != null)
			handler.post(task);
		else
			new Handler(Looper.getMainLooper()).post(task);
	}

	/** Starts the notification service once the user has opted in. */
	public static void refresh() {
		if (context != null && "1".equals(PrefsHelper.getPref(context, "is_notification")))
			context.startService(new Intent(context, AFNotificationService.class));
	}
}
