/*
 * Toggles the home page's section 2, the QQ binding form, open or shut.
 */
package com.selrovan.usersdk;

import android.view.View;

// 个人中心首页：展开或收起绑定QQ
class BindQqToggleListener implements View.OnClickListener {
	final FragCenterFirstPage page;

	BindQqToggleListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		FragCenterFirstPage.toggleSection(page, 2);
	}
}
