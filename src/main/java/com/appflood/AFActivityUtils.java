/*
 * Reads an activity's full-screen flag and orientation, and applyWindow puts the isFull and
 * isPortrait intent extras back onto an ad screen so its window matches. adView and closeButton
 * build the content for both ad screens. adView shows the picture from the cache file that a
 * picture request writes, so a picture appears only after a preload. Tapping an ad passes its
 * track and detail URLs to the controller and dispatches a click event. The close button
 * dispatches a close event and then finishes the activity.
 */
package com.appflood;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appflood.action.AppFloodController;
import com.appflood.net.NetRequest;

import java.io.File;

import org.json.JSONObject;

/**
 * What the two ad screens share.
 */
public final class AFActivityUtils {
	public static boolean isFullScreen(Activity activity) {
		return (activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	public static boolean isPortrait(Activity activity) {
		// Any orientation other than landscape, undefined included, counts as portrait.
		return activity.getResources().getConfiguration().orientation
				!= Configuration.ORIENTATION_LANDSCAPE;
	}

	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	/** Matches the ad screen to the host window that the intent describes. */
	static void applyWindow(Activity screen) {
		Intent intent = screen.getIntent();
		// Missing extras mean not full screen and portrait.
		if (intent.getBooleanExtra("isFull", false))
			screen.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		screen.setRequestedOrientation(intent.getBooleanExtra("isPortrait", true)
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/** The ad's preloaded picture, else its title; a tap opens the ad. */
	static View adView(final Activity activity, final JSONObject ad) {
		// This is the same file that NetRequest writes a picture body into when the request
		// carries this ad, named by a hash of pic_url.
		File picture = NetRequest.cacheFile(activity, ad);
		View view;
		// With no file, for example before any preload, the title text is shown instead; optString
		// gives an empty title when the key is absent.
		if (picture.exists()) {
			ImageView image = new ImageView(activity);
			image.setImageBitmap(BitmapFactory.decodeFile(picture.getPath()));
			view = image;
		} else {
			TextView title = new TextView(activity);
			title.setText(ad.optString("title"));
			view = title;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppFloodController controller = AppFloodController.getInstance();
				// A missing track or detail URL is passed as null rather than as an empty string.
				controller.handleClick(activity, ad.optString("track_url", null),
						ad.optString("detail_url", null));
				// The true flag marks a click; closeButton sends false for a close.
				controller.dispatchEvent(true, ad);
			}
		});
		return view;
	}

	static Button closeButton(final Activity activity, final JSONObject ad) {
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close event goes out before finish, with the ad this button was built for,
				// which may be null.
				AppFloodController.getInstance().dispatchEvent(false, ad);
				activity.finish();
			}
		});
		return close;
	}
}
