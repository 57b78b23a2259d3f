/*
 * Robolectric tests of the ad-list, point and preload actions against routes served by the test
 * base class. Each test connects first, then checks what the delegate received, by call index.
 */
package com.appflood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appflood.action.AdDataCache;
import com.appflood.action.Config;
import com.appflood.net.NetRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActionsTest extends SdkTestCase {
	@Test
	public void adsListReportsDataOrFailure() throws Exception {
		// ret 0 with a data array is the success case; the next three calls cover a non-zero ret,
		// a missing route and a null ads URL, and each is expected to report success false.
		routes.put("/list", "{\"ret\":0,\"data\":[{\"title\":\"A\"}]}");
		connect(0);
		AppFlood.getAdsList(delegate);
		assertTrue(result(0).getBoolean("success"));
		assertEquals("A", result(0).getJSONArray("data").getJSONObject(0).getString("title"));
		routes.put("/list", "{\"ret\":2}");
		AppFlood.getAdsList(delegate);
		assertFalse(result(1).getBoolean("success"));
		routes.remove("/list");
		AppFlood.getAdsList(delegate);
		assertFalse(result(2).getBoolean("success"));
		// Clearing the URL after connect leaves the config loaded, so the action runs directly and
		// has to fail on its own path.
		Config.adsUrl = null;
		AppFlood.getAdsList(delegate);
		assertFalse(result(3).getBoolean("success"));
	}

	@Test
	public void queryPointPutsIndexInUrl() throws Exception {
		// Only index 3 has a route, so the query for index 4 is expected to fail, with point -5.
		routes.put("/count/3", "17");
		connect(0);
		AppFlood.queryPoint(3, delegate);
		assertTrue(result(0).getBoolean("success"));
		assertEquals(17, result(0).getInt("point"));
		AppFlood.queryPoint(4, delegate);
		assertFalse(result(1).getBoolean("success"));
		assertEquals(-5, result(1).getInt("point"));
	}

	@Test
	public void queryTotalPoint() throws Exception {
		routes.put("/total", "250");
		connect(0);
		AppFlood.queryTotalPoint(delegate);
		assertEquals(250, result(0).getInt("point"));
		// With the route removed, the query is expected to fail with point -1.
		routes.remove("/total");
		AppFlood.queryTotalPoint(delegate);
		assertFalse(result(1).getBoolean("success"));
		assertEquals(-1, result(1).getInt("point"));
	}

	@Test
	public void preloadFullScreenKeepsPictureAndTellsOnce() throws Exception {
		connect(0);
		AppFlood.preload(AppFlood.AD_FULLSCREEN, delegate);
		// Preload reports null data to the delegate.
		assertNull(result(0));
		assertTrue(NetRequest.cacheFile(RuntimeEnvironment.getApplication(),
				AdDataCache.getInstance().fullAds[0]).exists());
		// The sleep leaves time for any late second callback before the count is checked.
		Thread.sleep(200);
		assertEquals(1, results.size());
	}

	@Test
	public void preloadBannersTellsOnceWhenBatchHasFinished() throws Exception {
		connect(0);
		AppFlood.preload(AppFlood.AD_BANNER, delegate);
		assertNull(result(0));
		// Both banner pictures are requested, one of them to a path expected to fail, and the
		// delegate still has to hear exactly once.
		request("/gone.png");
		request("/b1.png");
		Thread.sleep(200);
		assertEquals(1, results.size());
	}
}
