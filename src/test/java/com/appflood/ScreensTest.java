/*
 * Checks the full-screen and panel ad activities the SDK launches: the extras that showFullScreen
 * and showPanel put in the launch intent, the views each activity builds from the ads in the /init
 * reply, and the tap and close paths that report to the event delegate. Activities are built from
 * the captured launch intent, and content() reaches the root LinearLayout each one places under
 * android.R.id.content.
 */
package com.appflood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appflood.action.AdDataCache;
import com.appflood.net.NetRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends SdkTestCase {
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Casts the first content child to LinearLayout; the tests index its children, with the ad at
	 * 1 and, on the full screen, the control that closes it at 0.
	 */
	private static LinearLayout content(Activity activity) {
		return (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void fullScreenShowsFirstFullAdOrFinishes() throws Exception {
		connect(AppFlood.AD_FULLSCREEN);
		// Waits until the full ad's picture has been downloaded to its cache file before asking
		// for the screen.
		await(() -> NetRequest.cacheFile(host, AdDataCache.getInstance().fullAds[0]).exists());
		AppFlood.showFullScreen(host);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(AFFullScreenActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.getBooleanExtra("isFull", true));
		assertTrue(intent.getBooleanExtra("isPortrait", false));
		Activity screen = Robolectric.buildActivity(AFFullScreenActivity.class, intent).setup().get();
		assertTrue(content(screen).getChildAt(1) instanceof ImageView);

		// With no full ads cached, the activity finishes during setup instead of showing an ad.
		AdDataCache.getInstance().fullAds = new JSONObject[0];
		assertTrue(Robolectric.buildActivity(AFFullScreenActivity.class, intent).setup().get()
				.isFinishing());
	}

	@Test
	public void panelShowsBannersAtTopOrBottom() throws Exception {
		connect(0);
		AppFlood.showPanel(host, AppFlood.PANEL_TOP);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(AFPanelActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.hasExtra("titlebar"));
		assertTrue(intent.hasExtra("isFull"));
		// The titlebar extra, set here to 48, becomes the layout's top padding.
		LinearLayout top = content(Robolectric.buildActivity(AFPanelActivity.class,
				intent.putExtra("titlebar", 48)).setup().get());
		assertEquals(Gravity.TOP, top.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		assertEquals(48, top.getPaddingTop());
		// B2's picture path, gone.png, has no route and gets a 404, and B2 sits at index 1 as a
		// TextView; the layout has three children in all.
		assertEquals("B2", ((TextView) top.getChildAt(1)).getText().toString());
		assertEquals(3, top.getChildCount());

		AppFlood.showPanel(host, AppFlood.PANEL_BOTTOM);
		LinearLayout bottom = content(Robolectric.buildActivity(AFPanelActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get());
		assertEquals(Gravity.BOTTOM, bottom.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
	}

	@Test
	public void tapOpensAdAndCloseFinishesWithEvents() throws Exception {
		routes.put("/track", "ok");
		// The delegate callbacks can arrive off the test thread, hence a concurrent list and the
		// await below.
		List<String> events = new CopyOnWriteArrayList<>();
		connect(0);
		AppFlood.setEventDelegate(new AppFlood.AFEventDelegate() {
			@Override
			public void onClick(JSONObject data) {
				events.add("click " + data.optString("title"));
			}

			@Override
			public void onClose(JSONObject data) {
				events.add("close " + data.optString("title"));
			}
		});
		// Built with no intent, the screen still shows the single cached Full ad, with its image
		// at index 1.
		Activity screen = Robolectric.buildActivity(AFFullScreenActivity.class).setup().get();
		content(screen).getChildAt(1).performClick();
		// Tapping the ad requests the track path and opens detail_url resolved against the server
		// base.
		request("/track");
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(base + "detail", view.getDataString());
		// The child at index 0 closes the screen, and the delegate hears the click first, then the
		// close.
		content(screen).getChildAt(0).performClick();
		assertTrue(screen.isFinishing());
		await(() -> events.size() == 2);
		assertEquals("[click Full, close Full]", events.toString());
	}
}
