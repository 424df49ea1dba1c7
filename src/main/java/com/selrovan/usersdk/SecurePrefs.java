/*
 * Static wrappers over one private preferences file; init must run before any getter or setter,
 * since prefs stays null until then.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramelio.plugin.utils.PluginTools;

/**
 * The user SDK's settings, kept in the app's private preferences; passwords are only ever kept
 * and sent encoded.
 */
public class SecurePrefs {

	static Context context;
	private static SharedPreferences prefs;

	public static void init(Context appContext) {
		context = appContext;
		// All callers share this one file, yyh_user_sdk.
		prefs = appContext.getSharedPreferences("yyh_user_sdk", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so the value is on disk before the call returns; the other
		// puts do the same.
		prefs.edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public static long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	public static void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	/** A password as the account server takes and keeps it (its MD5). */
	public static String encode(String password) {
		// The same password always gives the same digest, so the stored and sent forms agree.
		return PluginTools.md5(password);
	}
}
