/*
 * Runs a background Android service that polls the NotificationManager singleton on a
 * java.util.Timer, switching between a short and a long polling period. onCreate may restore
 * Config values from preferences, registers the service with the manager, and then either starts
 * polling or stops itself. Each PollTask run refreshes the manager and asks which period to use;
 * when the answer changes, it replaces the service's timer with a new one running a fresh PollTask
 * at the other period. onDestroy cancels the timer under the same lock and releases the manager.
 */
package com.appflood;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.appflood.action.AdDataCache;
import com.appflood.action.Config;
import com.appflood.notification.NotificationManager;
import com.appflood.util.AppUtils;
import com.appflood.util.PrefsHelper;

import java.util.Timer;
import java.util.TimerTask;

public class AFNotificationService extends Service {
	/**
	 * Short polling period of 10,000 ms; it is public and static, so a change affects every
	 * schedule made afterwards.
	 */
	public static int shortInterval = 1000 * 10;
	private static int longInterval = shortInterval * 3;
	private Timer timer;
	private boolean longMode;
	public static int initialDelay = 1000 * 3;

	static {
		// Static initializers run in textual order, so this replaces the 30,000 ms set above, and
		// the long period is 7,200,000 ms (two hours).
		longInterval = 7200000;
	}

	final class PollTask extends TimerTask {

		private AFNotificationService owner;

		PollTask() {
			this.owner = AFNotificationService.this;
		}

		@Override
		public final void run() {
			NotificationManager manager = NotificationManager.getInstance();
			AdDataCache.getInstance();
			manager.refresh(owner);

			// the time interval will change between adjacent load time and
			// long time
			boolean isLong = NotificationManager.getInstance()
					.shouldUseLongInterval();
			// Only a change of mode reschedules; while the mode stays the same, the current timer
			// keeps repeating this task at its existing period.
			if (this.owner.longMode == isLong) {
				return;
			}

			this.owner.longMode = isLong;
			// Locks the service as onDestroy does, and the null check means that once onDestroy
			// has cleared the timer, no new one is created here; Timer allows cancel from inside
			// its own task, so this run finishes while the new Timer takes over.
			synchronized (this.owner) {
			if (this.owner.timer != null) {
				this.owner.timer.cancel();
				this.owner.timer = null;
				this.owner.timer = new Timer();
				if (isLong) {
					// The first run of the new timer comes a full period later, not immediately.
					this.owner.timer.schedule(this.owner.new PollTask(),
							longInterval, longInterval);
				} else {
					this.owner.timer.schedule(this.owner.new PollTask(),
							shortInterval, shortInterval);
				}
			}
			}

		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Config is restored from the stored token, static_url, get_notification and noti_type
		// values only when the SDK is not connected and no notification URL is set;
		// NOTIFICATION_STYLE_TEXT is the fallback style.
		if (!AppFlood.isConnected() && AppUtils.isEmpty(Config.notificationUrl)) {
			Config.token = PrefsHelper.getPref(this, "token");
			Config.staticUrl = PrefsHelper.getPref(this,
					"static_url");
			Config.notificationUrl = PrefsHelper.getPref(this,
					"get_notification");
			String notiType = PrefsHelper.getPref(this, "noti_type");
			NotificationManager.getInstance().setStyle(
					AppUtils.parseInt(notiType,
							AppFlood.NOTIFICATION_STYLE_TEXT));
		}

		NotificationManager.getInstance().register(this);
		if (NotificationManager.getInstance().hasNotifications()) {
			if (timer == null) {
				timer = new Timer();
				// Polling starts with the short period, which matches longMode starting as false:
				// the first run comes after 3 s and later runs every 10 s.
				timer.schedule(new PollTask(), initialDelay, shortInterval);
			}
		} else {
			// With no notifications the service ends itself right after creation.
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		synchronized (this) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		}
		NotificationManager.getInstance().release();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

}
