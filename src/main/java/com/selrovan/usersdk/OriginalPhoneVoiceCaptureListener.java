/*
 * Asks for a voice captcha for the number in oriPhoneInput, as type 1, the original phone's
 * countdown.
 */
package com.selrovan.usersdk;

import android.view.View;

// 个人中心首页：原手机号语音验证码
class OriginalPhoneVoiceCaptureListener implements View.OnClickListener {
	final FragCenterFirstPage page;

	OriginalPhoneVoiceCaptureListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		FragCenterFirstPage.requestCapture(page, 1, page.oriPhoneInput, true);
	}
}
