/*
 * Drives the SDK's notification flow against the local server: the opt-in dialog, the /notify
 * fetch, the service start, and the polls that post each fetched item as a system notification.
 * Each test queues the same two-item /notify reply. It then either connects and calls
 * AppFlood.startNotification, or seeds the saved settings and builds the service directly. Polls
 * are run by hand through PollTask, and posted() reads back what reached the platform notification
 * manager.
 */
package com.appflood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.appflood.action.AdDataCache;
import com.appflood.action.Config;
import com.appflood.action.SdkState;
import com.appflood.notification.NotificationManager;
import com.appflood.util.PrefsHelper;

import java.util.List;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class NotificationTest extends SdkTestCase {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	static {
		// The tests run the polls themselves.
		AFNotificationService.initialDelay = 600000;
	}

	/**
	 * Two items with zero show and delay times let the poll tests see the posted count go from one
	 * to two; only N1 has text and a relative detail_url.
	 */
	private void serveNotifications() {
		routes.put("/notify", "{\"ret\":0,\"show_time\":0,\"delay_time\":0,\"data\":[{\"title\":"
				+ "\"N1\",\"text\":\"Play\",\"detail_url\":\"detail\"},{\"title\":\"N2\"}]}");
	}

	/**
	 * Drains the main looper after the click so any work the button posts has run before the
	 * dismissal is checked.
	 */
	private void click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	/**
	 * The platform NotificationManager is named in full because the SDK class of that name is
	 * imported.
	 */
	private List<Notification> posted() {
		return shadowOf((android.app.NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void optInDialogSavesChoiceAndStartsService() throws Exception {
		serveNotifications();
		connect(0);
		AppFlood.startNotification(host);
		assertTrue(((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView())
				.getText().length() > 0);
		await(() -> AdDataCache.getInstance().loaded);
		// Refusing leaves is_notification unset and starts no service, so the second call below
		// shows the dialog again.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertNull(PrefsHelper.getPref(app, "is_notification"));
		assertNull(shadowOf(app).getNextStartedService());

		AppFlood.startNotification(host);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1", PrefsHelper.getPref(app, "is_notification"));
		assertEquals(AFNotificationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void fetchStartsServiceWhosePollsPostEachAd() throws Exception {
		serveNotifications();
		// With the choice already saved as "1", the fetch and the service start follow without any
		// click.
		PrefsHelper.putPref(app, "is_notification", "1");
		connect(0);
		AppFlood.startNotification(host);
		HttpUrl fetch = request("/notify").getRequestUrl();
		// The fetch carries the SDK's ppy_id and the token from the /init reply.
		assertEquals(SdkState.ppyId, fetch.queryParameter("ppy_id"));
		assertEquals("tok", fetch.queryParameter("token"));
		await(() -> AdDataCache.getInstance().loaded);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AFNotificationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		AFNotificationService service = Robolectric.buildService(AFNotificationService.class)
				.create().get();
		// Each poll posts one queued item; N1's detail_url is resolved against static_url, which
		// is the server base.
		service.new PollTask().run();
		assertEquals(1, posted().size());
		Notification first = posted().get(0);
		assertEquals("N1", first.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Play", first.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(base + "detail",
				shadowOf(first.contentIntent).getSavedIntent().getDataString());
		// The long interval is off after one of the two items is posted and on after both.
		assertFalse(NotificationManager.getInstance().shouldUseLongInterval());
		service.new PollTask().run();
		assertEquals(2, posted().size());
		assertTrue(NotificationManager.getInstance().shouldUseLongInterval());
		service.onDestroy();

		// With notifications disabled in Config, a fresh fetch after register queues nothing.
		Config.notifyEnabled = false;
		AdDataCache.getInstance().loaded = false;
		NotificationManager.getInstance().register(host);
		AdDataCache.getInstance().fetchNotification();
		assertEquals(0, NotificationManager.getInstance().count());
	}

	@Test
	public void restartedServiceReadsPrefsFetchesAndPosts() throws Exception {
		// There is no connect here, so the token, base URL, /notify path and type come only from
		// saved prefs.
		serveNotifications();
		PrefsHelper.putPref(app, "token", "tok");
		PrefsHelper.putPref(app, "static_url", base);
		PrefsHelper.putPref(app, "get_notification", "notify");
		PrefsHelper.putPref(app, "noti_type", "0");
		AFNotificationService service = Robolectric.buildService(AFNotificationService.class)
				.create().get();
		// The first poll triggers the fetch from those prefs; the second, run after the reply has
		// loaded, posts N1.
		service.new PollTask().run();
		assertEquals("tok", request("/notify").getRequestUrl().queryParameter("token"));
		await(() -> AdDataCache.getInstance().loaded);
		service.new PollTask().run();
		assertEquals("N1", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
		service.onDestroy();
	}
}
