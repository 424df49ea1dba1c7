/*
 * Handles the reply as its parent does, but type 1 starts the original phone's countdown.
 */
package com.selrovan.usersdk;

// 个人中心首页：原手机号的验证码
class OriginalPhoneCaptureCallback extends BindPhoneCaptureCallback {

	OriginalPhoneCaptureCallback(FragCenterFirstPage page, boolean voice) {
		super(page, voice);
		type = 1;
	}
}
