/*
 * Shows a tips item's HTML content, then rebuilds the recommended list from the reply's recommend
 * array.
 */
package com.selrovan.usersdk;

import org.json.JSONObject;

// 锦囊页：条目详情（content）及推荐条目（recommend）
class DetailCallback implements RequestCallback {
	final FragCenterTipsPageNew page;

	DetailCallback(FragCenterTipsPageNew page) {
		this.page = page;
	}

	public void onSuccessful(Object obj) {
		try {
			String content = ((JSONObject) obj).getString("content");
			page.contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		} catch (Exception e) {
			// Without content the method stops here, and the recommended list keeps its earlier
			// rows.
			return;
		}
		page.recommendItems = ResponseParser.parseTipsItems(String.valueOf(obj), "recommend");
		page.recommendLayout.removeAllViews();
		FragCenterTipsPageNew.fillRecommendList(page);
	}

	public void onFailure(Object obj) {
	}
}
