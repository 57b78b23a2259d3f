/*
 * Robolectric tests of initialize and destroy. They cover the init request's query params, how the
 * response lands in Config, the cache and the preferences, and the preload of the init mode. They
 * also check that destroy drops the receiver, queue and timer, and that a second initialize
 * recreates them.
 */
package com.appflood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.appflood.action.AdDataCache;
import com.appflood.action.Config;
import com.appflood.action.SdkState;
import com.appflood.util.PrefsHelper;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InitTest extends SdkTestCase {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void initializeLoadsConfigSavesPrefsAndPreloadsMode() throws Exception {
		// Mode 4 is AD_FULLSCREEN alone, so only the full-screen picture should be requested.
		connect(AppFlood.AD_FULLSCREEN);
		HttpUrl init = request("/init").getRequestUrl();
		assertEquals("app1", init.queryParameter("app_id"));
		assertEquals("key1", init.queryParameter("app_key"));
		assertEquals("4", init.queryParameter("mode"));
		String ppyId = init.queryParameter("ppy_id");
		// 32 chars, the length of AppUtils.generateId's output.
		assertEquals(32, ppyId.length());
		assertEquals(base, Config.staticUrl);
		// The count URL is kept as the server sent it, placeholder included.
		assertEquals("count/{1}", Config.countUrl);
		assertEquals(2, AdDataCache.getInstance().ads.length);
		assertEquals("Full", AdDataCache.getInstance().fullAds[0].getString("title"));
		// InitTask writes the prefs before it starts the preload, so once the picture request has
		// arrived the prefs checked next are in place.
		request("/full.png");
		assertEquals("notify", PrefsHelper.getPref(app, "get_notification"));
		assertEquals("tok", PrefsHelper.getPref(app, "token"));
		assertEquals(base, PrefsHelper.getPref(app, "static_url"));
		// noti_type is stored as the decimal of the style, here NOTIFICATION_STYLE_TEXT, 0.
		assertEquals("0", PrefsHelper.getPref(app, "noti_type"));
		// the banners are not in the mode
		assertFalse(requests.containsKey("/b1.png"));

		// A second init, as in a new process, reads the stored id back.
		AppFlood.destroy();
		// With the in-memory id cleared, an equal id after the next init has to come from storage.
		SdkState.ppyId = null;
		AppFlood.initialize(app, "app1", "key1", 0);
		assertEquals(ppyId, SdkState.ppyId);
	}

	@Test
	public void initRefusedLeavesSdkUnconnected() throws Exception {
		// ret 1 is a refusal: Config stays unloaded but still runs the action, which has no ads
		// URL and reports failure.
		routes.put("/init", "{\"ret\":1}");
		AppFlood.initialize(app, "app1", "key1", 0);
		AppFlood.getAdsList(delegate);
		assertFalse(result(0).getBoolean("success"));
		assertFalse(AppFlood.isConnected());
	}

	@Test
	public void destroyDropsReceiverQueueAndTimerThenInitRunsAgain() throws Exception {
		connect(0);
		// After connect there is exactly one receiver for the virtual-id broadcast; destroy has to
		// unregister it.
		assertEquals(1, shadowOf(app).getReceiversForIntent(
				new Intent("com.papayamobile.ACTION_RETURN_VIRTUAL_ID")).size());
		AppFlood.destroy();
		assertEquals(0, shadowOf(app).getReceiversForIntent(
				new Intent("com.papayamobile.ACTION_RETURN_VIRTUAL_ID")).size());
		// With the shared queue nulled, NetRequest.execute fails a request at once until
		// initialize runs again.
		assertNull(SdkState.requestQueue);
		assertNull(SdkState.timer);
		AppFlood.initialize(app, "app1", "key1", 0);
		assertNotNull(SdkState.requestQueue);
		assertNotNull(SdkState.timer);
	}

	@Test
	public void virtualIdBroadcastIsSentWithDeviceParams() throws Exception {
		// The config stays unloaded, so the next action sends init again.
		routes.put("/init", "{\"ret\":1}");
		AppFlood.initialize(app, "app1", "key1", 0);
		app.sendBroadcast(new Intent("com.papayamobile.ACTION_RETURN_VIRTUAL_ID")
				.putExtra("virtual_id", "v42"));
		// Idling the main looper delivers the broadcast, so VirtualIdReceiver has stored the id
		// before the next init request is built.
		shadowOf(Looper.getMainLooper()).idle();
		AppFlood.getAdsList(delegate);
		result(0);
		// The repeated init request carries the id in its device params.
		assertEquals("v42", request("/init").getRequestUrl().queryParameter("virtual_id"));
	}
}
