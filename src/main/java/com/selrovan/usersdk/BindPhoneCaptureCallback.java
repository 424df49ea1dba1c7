/*
 * Reports a home-page captcha request and, once it is sent, posts the message type to mHandler,
 * which starts that button's countdown.
 */
package com.selrovan.usersdk;

import android.widget.Toast;

// 个人中心首页：验证码已发出时开始倒计时（type 与 requestCapture 的一致：0 新手机号，1 原手机号）
class BindPhoneCaptureCallback implements RequestCallback {
	final FragCenterFirstPage page;
	final boolean voice;
	/**
	 * 0 counts down the new phone's button, 1 the original phone's; the subclass sets 1.
	 */
	int type = 0;

	BindPhoneCaptureCallback(FragCenterFirstPage page, boolean voice) {
		this.page = page;
		this.voice = voice;
	}

	public void onSuccessful(Object obj) {
		DialogHelper.dismissProgress();
		Toast.makeText(page.accountCenter, voice ? "请留意来电，语音播报验证码" : "验证码已发送",
				Toast.LENGTH_SHORT).show();
		page.mHandler.sendEmptyMessage(type);
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showToast(page.accountCenter, String.valueOf(obj));
	}
}
