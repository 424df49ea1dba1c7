/*
 * Both answers close the progress dialog first; success picks its toast by the activity's
 * voiceMode, so the text matches how the captcha was asked for.
 */
package com.selrovan.usersdk;

/** The reset page's captcha request: sent, or the server's refusal. */
class ResetCaptchaCallback implements RequestCallback {

	private final YYHLoginActivity activity;

	ResetCaptchaCallback(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onSuccessful(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showToast(activity, activity.voiceMode ? "请注意接听语音验证码电话" : "验证码已发送");
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showToast(activity, String.valueOf(obj));
	}
}
