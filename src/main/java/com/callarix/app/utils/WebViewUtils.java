/*
 * Applies the settings shared by every in-app WebView page.
 */
package com.callarix.app.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Common WebView set-up for the in-app web pages.
 */
public class WebViewUtils {

	/**
	 * Turns on JavaScript and DOM storage, fits the page to the screen and keeps links in the view.
	 */
	public static void setupBasicWebView(WebView webView) {
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// A plain WebViewClient keeps followed links in this view instead of handing them to
		// another app. Any client set later replaces it.
		webView.setWebViewClient(new WebViewClient());
	}
}
