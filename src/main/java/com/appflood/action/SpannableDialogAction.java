/*
 * Holds an activity and a styled message as a Config.Action; execute hands a ShowDialogTask to
 * SdkState.runOnUi. The fields are package-private so ShowDialogTask and PositiveClickListener can
 * read them.
 */
package com.appflood.action;

import android.app.Activity;
import android.text.SpannableString;

public final class SpannableDialogAction implements Config.Action {
	final Activity activity;
	final SpannableString text;

	public SpannableDialogAction(Activity activity, SpannableString enableString) {
		this.activity = activity;
		this.text = enableString;
	}

	@Override
	public final void execute() {
		SdkState.runOnUi(new ShowDialogTask(this));
	}
}
