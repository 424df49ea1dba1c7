/*
 * Passes a click on the change-password button to the home page's changePassword.
 */
package com.selrovan.usersdk;

import android.view.View;

// 个人中心首页：修改密码
class ChangePasswordClickListener implements View.OnClickListener {
	final FragCenterFirstPage page;

	ChangePasswordClickListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		FragCenterFirstPage.changePassword(page);
	}
}
