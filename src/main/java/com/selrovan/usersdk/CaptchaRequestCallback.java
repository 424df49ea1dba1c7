/*
 * Toasts the outcome of the register captcha request.
 */
package com.selrovan.usersdk;

/** The register page's captcha request: sent, or the server's refusal. */
class CaptchaRequestCallback implements RequestCallback {

	private final YYHLoginActivity activity;

	CaptchaRequestCallback(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onSuccessful(Object obj) {
		// voiceMode is read when the reply arrives, so the message follows its value at that
		// moment.
		DialogHelper.showToast(activity, activity.voiceMode ? "请注意接听语音验证码电话" : "验证码已发送");
	}

	public void onFailure(Object obj) {
		DialogHelper.showToast(activity, String.valueOf(obj));
	}
}
