/*
 * Shows a NotificationDialog with the action's styled text when run, wiring a
 * PositiveClickListener, which gets this task, and an empty NegativeClickListener.
 */
package com.appflood.action;

import com.appflood.notification.NotificationDialog;

final class ShowDialogTask implements Runnable {
	final SpannableDialogAction action;

	ShowDialogTask(SpannableDialogAction a) {
		this.action = a;
	}

	@Override
	public final void run() {
		// Skips an activity that is null or finishing, so no dialog is attached to a window that
		// is going away.
		if (this.action.activity == null
				|| this.action.activity.isFinishing())
			return;
		NotificationDialog dialog = new NotificationDialog(
				this.action.activity);
		dialog.messageView.setText(this.action.text);
		// Passing this lets the positive listener reach the activity through action.
		dialog.positiveListener = new PositiveClickListener(this);
		dialog.negativeListener = new NegativeClickListener();
		dialog.show();
	}
}
