package com.selrovan.usersdk;

import android.view.View;

/** Binds the phone with the captcha typed. */
class BindPhoneClickListener implements View.OnClickListener {

	private final FragRegist regist;

	BindPhoneClickListener(FragRegist regist) {
		this.regist = regist;
	}

	public void onClick(View v) {
		regist.sendBindPhoneRequest();
	}
}
