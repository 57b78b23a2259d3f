package com.appflood.util;

import android.content.Context;

/**
 * Records the host app's package name for the app params.
 */
public final class EnvInit {
	public static String packageName;

	public static void init(Context context) {
		if (context != null)
			packageName = context.getPackageName();
	}
}
