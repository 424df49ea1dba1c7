/*
 * A tapped recommend row carries its TipsItem as the view tag, and that item's details open.
 */
package com.selrovan.usersdk;

import android.view.View;

// 锦囊页：推荐条目
class RecommendClickListener implements View.OnClickListener {
	final FragCenterTipsPageNew page;

	RecommendClickListener(FragCenterTipsPageNew page) {
		this.page = page;
	}

	public void onClick(View v) {
		FragCenterTipsPageNew.showDetails(page, (TipsItem) v.getTag());
	}
}
