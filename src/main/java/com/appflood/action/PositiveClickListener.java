/*
 * Handles the positive button of the notification dialog. It stores "is_notification" = "1" in
 * preferences for the dialog's activity, reached through task.action, and calls SdkState.refresh
 * when the notification ad list exists.
 */
package com.appflood.action;

import android.content.DialogInterface;

import com.appflood.util.PrefsHelper;

final class PositiveClickListener implements DialogInterface.OnClickListener {

	private ShowDialogTask task;

	PositiveClickListener(ShowDialogTask showDialogTask) {
		this.task = showDialogTask;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		PrefsHelper.putPref(this.task.action.activity,
				"is_notification", "1");
		// notificationAds is created only once fetchNotification has sent a request, so before
		// that, accepting only stores the preference.
		if (AdDataCache.getInstance().notificationAds != null) {
			SdkState.refresh();
		}
	}
}
