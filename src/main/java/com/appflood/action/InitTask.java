package com.appflood.action;

import android.content.Context;

import com.appflood.notification.NotificationManager;
import com.appflood.util.PrefsHelper;

/**
 * Runs after the init request: saves what AFNotificationService reads back in a fresh process,
 * then preloads the ad types of the init mode.
 */
final class InitTask implements Config.Action {
	@Override
	public final void execute() {
		Context context = SdkState.context;
		PrefsHelper.putPref(context, "token", Config.token);
		PrefsHelper.putPref(context, "static_url", Config.staticUrl);
		PrefsHelper.putPref(context, "get_notification", Config.notificationUrl);
		PrefsHelper.putPref(context, "noti_type",
				String.valueOf(NotificationManager.getInstance().style));
		new PreloadAction(Config.mode, null).execute();
	}
}
