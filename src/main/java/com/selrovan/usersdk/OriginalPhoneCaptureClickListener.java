/*
 * Asks for an SMS captcha for the number in oriPhoneInput, as type 1, the original phone's
 * countdown.
 */
package com.selrovan.usersdk;

import android.view.View;

// 个人中心首页：原手机号短信验证码
class OriginalPhoneCaptureClickListener implements View.OnClickListener {
	final FragCenterFirstPage page;

	OriginalPhoneCaptureClickListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		FragCenterFirstPage.requestCapture(page, 1, page.oriPhoneInput, false);
	}
}
