/*
 * Reads one string setting from the private preferences file MCSaveData.PREFS, and returns the
 * given default when the key is absent.
 */
package com.jalnorio.wtyvideoplayerkit.utils;

import android.content.Context;

import com.whatyplugin.imooc.logic.save.MCSaveData;

/** The kit's stored settings, in the app's SharedPreferences. */
public class SharedPreferencesUtil {
	public static String getStringData(Context context, String key, String defValue) {
		return context.getSharedPreferences(MCSaveData.PREFS, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
