/*
 * Shows the bar when a page starts and hides it when it finishes; WebChromeClientImpl drives the
 * same bar by progress.
 */
package com.selrovan.usersdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// 活动页：页面加载时显示进度条，加载完隐藏
class WebViewClientImpl extends WebViewClient {
	final FragCenterTipsPage page;

	WebViewClientImpl(FragCenterTipsPage page) {
		this.page = page;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		FragCenterTipsPage.showProgressBar(page);
	}

	public void onPageFinished(WebView view, String url) {
		FragCenterTipsPage.hideProgressBar(page);
	}
}
