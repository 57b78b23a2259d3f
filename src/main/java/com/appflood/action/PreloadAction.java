/*
 * Preloads cached ad content as a Config.Action, sending one asynchronous NetRequest per JSON
 * object in AdDataCache. Full-screen requests share two counters through PreloadCounter, and
 * banner requests share one counter through AdLoadCallback along with their index and the total.
 * The delegate is reached only through those callbacks, so an empty array or a null array never
 * calls it.
 */
package com.appflood.action;

import com.appflood.AppFlood;
import com.appflood.net.NetRequest;
import com.appflood.util.AppUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * type is a bit mask: 4 preloads full-screen ads and 2 preloads banners, so 6 does both.
 */
public final class PreloadAction implements Config.Action {
	private int type;
	private AppFlood.AFRequestDelegate delegate;

	public PreloadAction(int type, AppFlood.AFRequestDelegate delegate) {
		this.type = type;
		this.delegate = delegate;
	}

	@Override
	public final void execute() {
		// The two checks are independent, so both branches can run in one call.
		if ((this.type & AppFlood.AD_FULLSCREEN) > 0) {
			JSONObject[] fullAds = AdDataCache.getInstance().fullAds;
			if (fullAds != null) {
                // New counters are made on each call and shared by every request of this batch;
                // AtomicInteger lets callbacks increment them from any thread.
                AtomicInteger loadedCount = new AtomicInteger();
                AtomicInteger finishedCount = new AtomicInteger();
                int length = fullAds.length;
                for (int i = 0; i < length; i++) {
                    NetRequest request = new NetRequest(fullAds[i]);
                    request.callback = new PreloadCounter(loadedCount, this.delegate, finishedCount, length);
                    request.sendAsync();
                }
            } else {
				// Only logged; the delegate is not called on this path.
				AppUtils.logD("Failed to preload full ad, adsData is null");
			}
		}
		if ((this.type & AppFlood.AD_BANNER) > 0) {
			JSONObject[] banners = AdDataCache.getInstance().ads;
			// With no cached banners nothing is sent, not even a log message.
			if (banners != null) {
                int length = banners.length;
                AtomicInteger count = new AtomicInteger();
                for (int i = 0; i < banners.length; i++) {
                    NetRequest request = new NetRequest(banners[i]);
                    request.callback = new AdLoadCallback(i, length, count, this.delegate);
                    request.sendAsync();
                }
            }
		}
	}
}
