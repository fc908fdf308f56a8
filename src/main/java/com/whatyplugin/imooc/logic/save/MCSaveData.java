/*
 * Reads one stored user string; an absent key yields an empty string. The value is returned as
 * Object, so callers cast it to String.
 */
package com.whatyplugin.imooc.logic.save;

import android.content.Context;

/**
 * The logged-in user's info as a login stores it: the keys "uid", "nickname" and "pic" in the
 * app's SharedPreferences named PREFS.
 */
public class MCSaveData {
	public static final String PREFS = "mooc";

	public static Object getUserInfo(String key, Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}
}
