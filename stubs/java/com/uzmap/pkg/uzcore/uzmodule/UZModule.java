/*
 * Stand-in for the hybrid-app engine's native-module base class, which can't be had here. The host
 * program sets its base constants (the engine's activity and its FragmentManager, the built-in
 * learning space address) where the engine creates a module.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.uzmap.pkg.uzcore.UZWebView;
import com.whatyplugin.imooc.logic.service_.MCBaseService;

import org.json.JSONObject;

public class UZModule {
	/** The engine's activity. */
	protected Activity mContext;
	private final UZWebView mWebView;

	public UZModule(UZWebView webView) {
		mWebView = webView;
		mContext = webView.activity;
		BaseConstants.mainActivity = mContext;
		BaseConstants.fragmentManager = mContext.getFragmentManager();
		BaseConstants.learnspaceAddress = MCBaseService.getServerUrl(mContext);
		webView.onClose.add(this::onClean);
	}

	public Context getContext() {
		return mContext;
	}

	public void startActivity(Intent intent) {
		mContext.startActivity(intent);
	}

	/** Puts a native view over the web view in the window. */
	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
		mWebView.window.addView(view, params);
	}

	public void removeViewFromCurWindow(View view) {
		mWebView.window.removeView(view);
	}

	public void sendEventToHtml5(String name, JSONObject extra) {
		mWebView.events.add(name + " " + extra);
	}

	public void execScript(String winName, String frameName, String script) {
		// winName and frameName are ignored here, and the script is only recorded, not run; the
		// engine runs it in the named window and frame.
		mWebView.scripts.add(script);
	}

	/** The engine calls this when the page closes. */
	protected void onClean() {
	}
}
