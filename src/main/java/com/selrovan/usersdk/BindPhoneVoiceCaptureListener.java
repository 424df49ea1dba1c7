/*
 * Asks for a voice captcha for the number in phoneInput, as type 0, the new phone's countdown.
 */
package com.selrovan.usersdk;

import android.view.View;

// 个人中心首页：新手机号语音验证码
class BindPhoneVoiceCaptureListener implements View.OnClickListener {
	final FragCenterFirstPage page;

	BindPhoneVoiceCaptureListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		FragCenterFirstPage.requestCapture(page, 0, page.phoneInput, true);
	}
}
