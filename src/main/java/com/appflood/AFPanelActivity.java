/*
 * Banner panel screen: it stacks a view for each cached banner ad and then a close button in a
 * vertical layout, pinned to the top or the bottom by the showType extra.
 */
package com.appflood;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.appflood.action.AdDataCache;

import org.json.JSONObject;

/**
 * Shows the banner ads at the top, below the host's title bar, or at the bottom.
 */
public class AFPanelActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AFActivityUtils.applyWindow(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A showType other than PANEL_TOP, or none at all, pins the panel to the bottom.
		if (getIntent().getIntExtra("showType", AppFlood.PANEL_BOTTOM) == AppFlood.PANEL_TOP) {
			layout.setGravity(Gravity.TOP);
			// The titlebar extra is a top padding in pixels that keeps the ads below the host's
			// title bar; it is 0 when absent.
			layout.setPadding(0, getIntent().getIntExtra("titlebar", 0), 0, 0);
		} else {
			layout.setGravity(Gravity.BOTTOM);
		}
		JSONObject[] ads = AdDataCache.getInstance().ads;
		// Null ads, from an init response without an ads array, leave only the close button.
		if (ads != null)
			for (JSONObject ad : ads)
				layout.addView(AFActivityUtils.adView(this, ad));
		// The close button carries no ad, so its close event has null data.
		layout.addView(AFActivityUtils.closeButton(this, null));
		setContentView(layout);
	}
}
