/*
 * Passes true as the voice flag to the activity's register captcha request.
 */
package com.selrovan.usersdk;

import android.view.View;

/** Asks for the register page's captcha by voice call. */
class VoiceCaptchaListener implements View.OnClickListener {

	private final YYHLoginActivity activity;

	VoiceCaptchaListener(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		YYHLoginActivity.requestRegisterCaptcha(activity, true);
	}
}
