/*
 * Static helpers: string, number and JSON parsing that returns a default instead of throwing,
 * logging under one tag, random ids, and a repeating-key XOR cipher shared by encode and decrypt.
 * encode turns a string into lowercase hex of the XOR bytes. PrefsHelper.hexToBytes turns such hex
 * back into bytes for decrypt.
 */
package com.appflood.util;

import android.util.Log;

import java.nio.charset.Charset;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
	private static final String TAG = "AppFlood";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String KEY = "appflood";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static int parseInt(String s, int def) {
		try {
			// The trim accepts padded input such as " 42 "; null, empty or non-numeric input
			// returns def through the catch.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static JSONObject jsonOf(String key, Object value) throws JSONException {
		return new JSONObject().put(key, value);
	}

	/** Null on bad input. */
	public static JSONObject toJsonObject(String s) {
		try {
			// Null input also lands in the catch and returns null.
			return new JSONObject(s);
		} catch (Exception e) {
			return null;
		}
	}

	/** Null on bad input. */
	public static JSONArray toJsonArray(String s) {
		try {
			return new JSONArray(s);
		} catch (Exception e) {
			return null;
		}
	}

	public static int optInt(JSONObject json, String key, int def) {
		// A null object, which toJsonObject returns on bad input, yields def.
		return json == null ? def : json.optInt(key, def);
	}

	public static String optString(JSONObject json, String key, String def) {
		return json == null ? def : json.optString(key, def);
	}

	public static void logD(String msg) {
		Log.d(TAG, msg);
	}

	public static void logI(String msg) {
		Log.i(TAG, msg);
	}

	public static void logError(Throwable t, String msg) {
		Log.e(TAG, msg, t);
	}

	public static void logException(Throwable t, String msg) {
		Log.w(TAG, msg, t);
	}

	/** 32 hex chars. */
	public static String generateId() {
		// A random UUID's 36 chars minus its four dashes.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Hex of the enciphered bytes; the cipher keeps the length. */
	public static String encode(String s) {
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher(s.getBytes(UTF8), KEY))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	/** The string that encode enciphered; a null key takes the built-in one. */
	public static String decrypt(byte[] data, String key) {
		// XOR is its own inverse, so running cipher again with the same key restores the bytes.
		return new String(cipher(data, key == null ? KEY : key), UTF8);
	}

	private static byte[] cipher(byte[] data, String key) {
		byte[] k = key.getBytes(UTF8);
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			out[i] = (byte) (data[i] ^ k[i % k.length]);
		return out;
	}
}
