/*
 * Stand-in for the hybrid-app engine's web view, which can't be had here: a WebView laid out on
 * the engine's Activity in a RelativeLayout (the window that native views are put over). What the
 * modules hand to the page is kept where the page (the example or a test) reads it.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class UZWebView extends WebView {
	/** The engine's activity. */
	public final Activity activity;
	/** The window: the web view, with the native views the modules put over it. */
	public final RelativeLayout window;
	/** The events sent to the page, each "name {json}". */
	public final List<String> events = new ArrayList<>();
	/** The scripts run in the page. */
	public final List<String> scripts = new ArrayList<>();
	/** What the modules do when the page closes (their onClean). */
	public final List<Runnable> onClose = new ArrayList<>();

	public UZWebView(Activity activity) {
		super(activity);
		this.activity = activity;
		window = new RelativeLayout(activity);
		window.addView(this, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		activity.setContentView(window);
	}

	/** The page closes: each module cleans up. */
	public void closePage() {
		for (Runnable r : onClose) {
			r.run();
		}
	}
}
