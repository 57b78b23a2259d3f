/*
 * Runs each SDK test under Robolectric against a local MockWebServer whose replies come from a
 * path-to-body map. Before each test it points Config at the server and serves an /init reply
 * naming the notification, list, count and total paths, with two banner ads and one full ad. After
 * each test it destroys the SDK, stops the server and clears Config, SdkState and the two
 * singletons. The helpers poll with await because the SDK answers on other threads.
 */
package com.appflood;

import static org.junit.Assert.assertTrue;

import com.appflood.action.AdDataCache;
import com.appflood.action.Config;
import com.appflood.action.SdkState;
import com.appflood.notification.NotificationManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A local ad server answering per path, and a fresh SDK for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	protected final MockWebServer server = new MockWebServer();
	/**
	 * Maps a request path to its response body; tests add routes before triggering the SDK.
	 */
	protected final Map<String, String> routes = new ConcurrentHashMap<>();
	/** The latest request to each path. */
	protected final Map<String, RecordedRequest> requests = new ConcurrentHashMap<>();
	protected final List<JSONObject> results = new CopyOnWriteArrayList<>();
	/**
	 * Appends every reply this delegate hears, in order, for result() to read.
	 */
	protected final AppFlood.AFRequestDelegate delegate = data -> results.add(data);
	protected String base;

	@Before
	public void startServer() throws Exception {
		// Records each request under its encoded path, replacing any earlier one, and answers 404
		// for any path with no route.
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				String path = request.getRequestUrl().encodedPath();
				requests.put(path, request);
				String body = routes.get(path);
				return body == null ? new MockResponse().setResponseCode(404)
						: new MockResponse().setBody(body);
			}
		});
		server.start();
		base = server.url("/").toString();
		Config.serverUrl = base;
		// The JSON is written with single quotes and swapped to double quotes before it is served;
		// B2's gone.png is left without a route, so its download fails.
		String ad = "{'title':'%s','pic_url':'%s','track_url':'track','detail_url':'detail'}";
		routes.put("/init", ("{'ret':0,'token':'tok','static_url':'" + base + "','get_notification':"
				+ "'notify','noti_type':0,'get_ads':'list','get_count':'count/{1}','get_total':"
				+ "'total','ads':[" + String.format(ad, "B1", "b1.png") + ","
				+ String.format(ad, "B2", "gone.png") + "],'full_ads':["
				+ String.format(ad, "Full", "full.png") + "]}").replace('\'', '"'));
		routes.put("/b1.png", "PNG1");
		routes.put("/full.png", "PNG2");
	}

	@After
	public void reset() throws Exception {
		AppFlood.destroy();
		server.shutdown();
		Config.loaded = false;
		Config.notifyEnabled = true;
		Config.token = Config.staticUrl = Config.notificationUrl = null;
		Config.adsUrl = Config.countUrl = Config.totalUrl = null;
		SdkState.ppyId = null;
		// Clears the private static instance field of each singleton, so the next test does not
		// start with the previous test's object.
		for (Class<?> type : new Class<?>[] { AdDataCache.class, NotificationManager.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// Checks every 20 ms for up to 250 tries, about five seconds, then fails if the condition
		// still does not hold.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(condition.getAsBoolean());
	}

	/** The next result a delegate heard. */
	protected JSONObject result(int index) throws InterruptedException {
		await(() -> results.size() > index);
		return results.get(index);
	}

	protected RecordedRequest request(String path) throws InterruptedException {
		await(() -> requests.containsKey(path));
		return requests.get(path);
	}

	/**
	 * Initializes with a fixed app id and key and the given ad mode, and returns once the SDK
	 * reports itself connected.
	 */
	protected void connect(int mode) throws InterruptedException {
		AppFlood.initialize(org.robolectric.RuntimeEnvironment.getApplication(), "app1", "key1",
				mode);
		await(AppFlood::isConnected);
	}
}
