/*
 * Stand-in for the hybrid-app engine's call context, which can't be had here: one jsmethod call's
 * arguments (a JSON object) and the page's callback, which keeps the answers in order.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UZModuleContext {
	private final UZWebView webView;
	private final JSONObject args;
	/** What success() handed to the page's callback. */
	public final List<JSONObject> answers = new ArrayList<>();

	public UZModuleContext(UZWebView webView, JSONObject args) {
		this.webView = webView;
		this.args = args;
	}

	public String optString(String name) {
		return args.optString(name);
	}

	public boolean optBoolean(String name) {
		return args.optBoolean(name);
	}

	public int optInt(String name) {
		return args.optInt(name);
	}

	public double optDouble(String name) {
		return args.optDouble(name);
	}

	public Object opt(String name) {
		return args.opt(name);
	}

	public void success(JSONObject ret, boolean delete) {
		// The delete flag is ignored and every answer is kept; in the engine, delete true drops
		// the callback after this answer.
		answers.add(ret);
	}

	public Context getContext() {
		return webView.activity;
	}
}
