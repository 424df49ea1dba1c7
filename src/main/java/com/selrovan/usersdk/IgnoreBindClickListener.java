/*
 * Passes a click to FragRegist.finishLogin, ending the login without a bound phone.
 */
package com.selrovan.usersdk;

import android.view.View;

/** Skips binding a phone: the login finishes. */
class IgnoreBindClickListener implements View.OnClickListener {

	private final FragRegist regist;

	IgnoreBindClickListener(FragRegist regist) {
		this.regist = regist;
	}

	public void onClick(View v) {
		FragRegist.finishLogin(regist);
	}
}
