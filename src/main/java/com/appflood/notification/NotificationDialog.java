/*
 * Wraps an AlertDialog builder. Callers set the message view's text and the two button listeners,
 * then call show, which builds a new dialog from the current fields each time.
 */
package com.appflood.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * The opt-in dialog: a message with OK and Cancel.
 */
public final class NotificationDialog {
	public final TextView messageView;
	/**
	 * A listener may be null; that button then just dismisses the dialog.
	 */
	public DialogInterface.OnClickListener positiveListener;
	public DialogInterface.OnClickListener negativeListener;
	private final Activity activity;

	public NotificationDialog(Activity activity) {
		this.activity = activity;
		this.messageView = new TextView(activity);
	}

	public void show() {
		new AlertDialog.Builder(activity).setView(messageView)
				.setPositiveButton(android.R.string.ok, positiveListener)
				.setNegativeButton(android.R.string.cancel, negativeListener).show();
	}
}
