/*
 * Reads and writes strings in one private preferences file, and turns hex strings back into bytes
 * for AppUtils.decrypt.
 */
package com.appflood.util;

import android.content.Context;

public final class PrefsHelper {
	private static final String NAME = "appflood";

	public static String getPref(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putPref(Context context, String key, String value) {
		// commit writes synchronously rather than in the background.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value)
				.commit();
	}

	/** Null on bad input. */
	public static byte[] hexToBytes(String hex) {
		// Null or odd-length input returns null; "0a1", for example, cannot split into pairs.
		if (hex == null || hex.length() % 2 != 0)
			return null;
		byte[] bytes = new byte[hex.length() / 2];
		try {
			// Each pair parses as base 16; "ff" gives 255, which the cast wraps to byte -1.
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		} catch (NumberFormatException e) {
			// A pair that is not hex, such as "zz", gives null rather than a partly filled array.
			return null;
		}
		return bytes;
	}
}
