package com.appflood.net;

import android.content.Context;
import android.net.Uri;

import com.appflood.action.SdkState;
import com.appflood.util.UrlBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One HTTP GET. The callback hears the body on status 200, the status otherwise, and -1 on an
 * I/O failure. An ad's picture request keeps the body as the ad's cache file.
 */
public final class NetRequest implements Runnable {
	public interface RequestCallback {
		void onError(int errorCode);

		void onSuccess(NetRequest request);
	}

	public Uri url;
	public RequestCallback callback;
	private JSONObject ad;
	private String response;

	public NetRequest(String url, Map<String, String> params) {
		this.url = UrlBuilder.build(url, params);
	}

	public NetRequest(String url, Map<String, String> device, Map<String, String> app) {
		this(url, merge(device, app));
	}

	public NetRequest(JSONObject ad) {
		this(ad.optString("pic_url"), null);
		this.ad = ad;
	}

	private static Map<String, String> merge(Map<String, String> device, Map<String, String> app) {
		Map<String, String> params = new HashMap<>(device);
		params.putAll(app);
		return params;
	}

	/** Where an ad's preloaded picture is kept. */
	public static File cacheFile(Context context, JSONObject ad) {
		return new File(context.getCacheDir(),
				"ad_" + Integer.toHexString(ad.optString("pic_url").hashCode()));
	}

	public String getResponse() {
		return response;
	}

	/** Queues the request; with no queue (before init or after shutdown) it fails at once. */
	public void execute() {
		RequestQueue queue = SdkState.requestQueue;
		if (queue != null)
			queue.add(this);
		else if (callback != null)
			callback.onError(-1);
	}

	public void sendAsync() {
		new Thread(this, "appflood request").start();
	}

	@Override
	public void run() {
		int status;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString())
					.openConnection();
			status = connection.getResponseCode();
			if (status == 200) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					body.write(buffer, 0, n);
				in.close();
				if (ad != null) {
					FileOutputStream out = new FileOutputStream(cacheFile(SdkState.context, ad));
					body.writeTo(out);
					out.close();
				}
				response = body.toString("UTF-8");
			}
			connection.disconnect();
		} catch (Exception e) {
			// An I/O failure, or a picture that arrives after shutdown dropped the context.
			status = -1;
		}
		// The callback runs outside the try, so its own failure is not reported as an I/O error.
		if (callback == null)
			return;
		if (status == 200)
			callback.onSuccess(this);
		else
			callback.onError(status);
	}
}
