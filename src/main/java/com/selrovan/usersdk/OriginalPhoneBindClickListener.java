/*
 * Passes a click on section 4's confirm button to the home page's verifyOriginalPhone.
 */
package com.selrovan.usersdk;

import android.view.View;

// 个人中心首页：校验原手机号
class OriginalPhoneBindClickListener implements View.OnClickListener {
	final FragCenterFirstPage page;

	OriginalPhoneBindClickListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		FragCenterFirstPage.verifyOriginalPhone(page);
	}
}
