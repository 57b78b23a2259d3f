/*
 * Opens AFFullScreenActivity from the given activity as a Config.Action, passing the caller's
 * full-screen and portrait state as the "isFull" and "isPortrait" extras; the launch itself goes
 * through AFActivityUtils.launch.
 */
package com.appflood.action;

import android.app.Activity;
import android.content.Intent;

import com.appflood.AFActivityUtils;
import com.appflood.AFFullScreenActivity;

public final class FullScreenAction implements Config.Action {
	private Activity activity;

	public FullScreenAction(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void execute() {
		Intent intent = new Intent(this.activity,
				AFFullScreenActivity.class);
		intent.putExtra("isFull",
				AFActivityUtils.isFullScreen(this.activity));
		intent.putExtra("isPortrait",
				AFActivityUtils.isPortrait(this.activity));
		AFActivityUtils.launch(this.activity, intent);
	}
}
