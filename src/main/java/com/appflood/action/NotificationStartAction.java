/*
 * Starts notifications for the given activity and then fetches notification ads, as a
 * Config.Action. The manager is started before the fetch, which reads the manager's count and may
 * stop it.
 */
package com.appflood.action;

import android.app.Activity;

import com.appflood.notification.NotificationManager;

public final class NotificationStartAction implements Config.Action {
	private Activity activity;

	public NotificationStartAction(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void execute() {
		NotificationManager.getInstance().startNotification(activity);
		AdDataCache.getInstance().fetchNotification();
	}

}
