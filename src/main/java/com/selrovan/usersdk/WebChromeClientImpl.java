/*
 * Any progress from 0 to 99 shows the bar and 100 hides it, so each new load brings it back.
 */
package com.selrovan.usersdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

// 活动页：进度未满时显示进度条，满了隐藏
class WebChromeClientImpl extends WebChromeClient {
	final FragCenterTipsPage page;

	WebChromeClientImpl(FragCenterTipsPage page) {
		this.page = page;
	}

	public void onProgressChanged(WebView view, int progress) {
		if (progress < 100) {
			FragCenterTipsPage.showProgressBar(page);
		} else {
			FragCenterTipsPage.hideProgressBar(page);
		}
	}
}
