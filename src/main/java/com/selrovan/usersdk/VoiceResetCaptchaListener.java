/*
 * Passes true as the voice flag to the activity's reset captcha request; ResetCaptchaCallback then
 * toasts by voiceMode.
 */
package com.selrovan.usersdk;

import android.view.View;

/** Asks for the reset page's captcha by voice call. */
class VoiceResetCaptchaListener implements View.OnClickListener {

	private final YYHLoginActivity activity;

	VoiceResetCaptchaListener(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		YYHLoginActivity.requestResetCaptcha(activity, true);
	}
}
