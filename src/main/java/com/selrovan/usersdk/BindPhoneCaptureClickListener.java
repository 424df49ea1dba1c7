/*
 * Asks for an SMS captcha for the number in phoneInput, as type 0, the new phone's countdown.
 */
package com.selrovan.usersdk;

import android.view.View;

// 个人中心首页：新手机号短信验证码
class BindPhoneCaptureClickListener implements View.OnClickListener {
	final FragCenterFirstPage page;

	BindPhoneCaptureClickListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		FragCenterFirstPage.requestCapture(page, 0, page.phoneInput, false);
	}
}
