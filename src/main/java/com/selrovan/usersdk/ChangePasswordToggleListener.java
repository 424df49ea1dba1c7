/*
 * Toggles the home page's section 0, the change-password form, open or shut.
 */
package com.selrovan.usersdk;

import android.view.View;

// 个人中心首页：展开或收起修改密码
class ChangePasswordToggleListener implements View.OnClickListener {
	final FragCenterFirstPage page;

	ChangePasswordToggleListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		FragCenterFirstPage.toggleSection(page, 0);
	}
}
