/*
 * Passes a click to FragRegist.getCapcode for the page it was made with.
 */
package com.selrovan.usersdk;

import android.view.View;

/** Asks for the bind-phone captcha. */
class GetCaptureClickListener implements View.OnClickListener {

	private final FragRegist regist;

	GetCaptureClickListener(FragRegist regist) {
		this.regist = regist;
	}

	public void onClick(View v) {
		FragRegist.getCapcode(regist);
	}
}
