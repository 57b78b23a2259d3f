/*
 * Opens AFPanelActivity in a new task as a Config.Action, passing the show type, the title bar
 * height, the orientation and the full-screen flag as extras read from the calling activity's
 * window.
 */
package com.appflood.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.appflood.AFActivityUtils;
import com.appflood.AFPanelActivity;

public final class PanelAction implements Config.Action {
	private Activity activity;
	private int showType;

	public PanelAction(Activity activity, int showType) {
		this.activity = activity;
		this.showType = showType;
	}

	@Override
	public final void execute() {
		Intent intent = new Intent(this.activity, AFPanelActivity.class);
		// FLAG_ACTIVITY_NEW_TASK starts the panel in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("showType", this.showType);
		Rect frame = new Rect();
		// The visible display frame leaves out the area taken by system bars; for example,
		// frame.top 50 and a content top of 130 give a titlebar extra of 80, and Math.abs keeps
		// the value non-negative.
		this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int visibleTop = frame.top;
		// height between the visible frame top and the content view top
		intent.putExtra("titlebar", Math.abs(this.activity.getWindow()
				.findViewById(android.R.id.content).getTop() - visibleTop));
		intent.putExtra("isPortrait",
				AFActivityUtils.isPortrait(this.activity));
		intent.putExtra("isFull",
				AFActivityUtils.isFullScreen(this.activity));
		AFActivityUtils.launch(this.activity, intent);
	}

}
