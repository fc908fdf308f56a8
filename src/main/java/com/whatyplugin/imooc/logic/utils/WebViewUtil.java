/*
 * Shows an HTML fragment in a WebView, wrapped in a page that fits images to the screen width, and
 * tears a WebView down.
 */
package com.whatyplugin.imooc.logic.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.whatyplugin.imooc.logic.service_.MCBaseService;

public class WebViewUtil {
	/** 显示带图片的html内容：图片按宽度缩放，相对地址按服务器地址解析 */
	public static void loadContentWithPic(String html, WebView webView, Context context) {
		webView.loadDataWithBaseURL(MCBaseService.getServerUrl(context),
				"<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>img{max-width:100%;height:auto}</style></head><body>"
						+ html + "</body></html>", "text/html", "utf-8", null);
	}

	public static void DestroyWebView(WebView webView) {
		// Detaching the view from its parent before destroy keeps the layout from holding a
		// destroyed view.
		if (webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.destroy();
	}
}
