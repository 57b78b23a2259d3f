/*
 * Full-screen ad screen: it matches its window to the intent extras, then shows a close button
 * above the first cached full-screen ad. If the config brought no such ads, it finishes at once.
 */
package com.appflood;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.appflood.action.AdDataCache;

import org.json.JSONObject;

/**
 * Shows the first full-screen ad with a close button.
 */
public class AFFullScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AFActivityUtils.applyWindow(this);
		JSONObject[] ads = AdDataCache.getInstance().fullAds;
		// Null when the init response had no full_ads array, empty when that array was empty.
		if (ads == null || ads.length == 0) {
			finish();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(AFActivityUtils.closeButton(this, ads[0]));
		layout.addView(AFActivityUtils.adView(this, ads[0]));
		setContentView(layout);
	}
}
