/*
 * Passes a click on the QQ bind button to the home page's bindQq.
 */
package com.selrovan.usersdk;

import android.view.View;

// 个人中心首页：绑定QQ
class BindQqClickListener implements View.OnClickListener {
	final FragCenterFirstPage page;

	BindQqClickListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		FragCenterFirstPage.bindQq(page);
	}
}
