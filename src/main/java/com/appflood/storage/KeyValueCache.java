package com.appflood.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named store of strings. Without a context it reads and writes nothing.
 */
public final class KeyValueCache {
	private final SharedPreferences prefs;

	public KeyValueCache(String name, Context context) {
		prefs = context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String get(String key) {
		return prefs == null ? null : prefs.getString(key, null);
	}

	/** Whether the value was written. */
	public boolean put(String key, String value) {
		return prefs != null && prefs.edit().putString(key, value).commit();
	}
}
