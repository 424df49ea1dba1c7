/*
 * Hands a back click on the tips page to the page's goBack.
 */
package com.selrovan.usersdk;

import android.view.View;

// 锦囊页：返回列表
class BackClickListener implements View.OnClickListener {
	final FragCenterTipsPageNew page;

	BackClickListener(FragCenterTipsPageNew page) {
		this.page = page;
	}

	public void onClick(View v) {
		page.goBack();
	}
}
