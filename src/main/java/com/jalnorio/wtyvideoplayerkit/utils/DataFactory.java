/*
 * Converts JSON text to beans of a given class and beans back to JSON, using one shared Gson
 * instance; parse failures come back as null instead of exceptions.
 */
package com.jalnorio.wtyvideoplayerkit.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

/** JSON to beans and back, by Gson. */
public class DataFactory {
	private static final Gson GSON = new Gson();

	/** The bean, or null for empty or bad JSON. */
	public static Object getInstanceByJson(Class<?> cls, String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return GSON.fromJson(json, cls);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String objToJson(Object obj) {
		return GSON.toJson(obj);
	}
}
