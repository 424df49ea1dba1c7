/*
 * Whichever constructor ran decides the target: with a page, binding goes through the home page;
 * otherwise it goes through FragRegist.
 */
package com.selrovan.usersdk;

import android.view.View;

/** Binds the phone with the captcha typed (FragRegist's, or the account centre's home page). */
class BindPhoneClickListener implements View.OnClickListener {

	private final FragRegist regist;
	private FragCenterFirstPage page;

	BindPhoneClickListener(FragRegist regist) {
		this.regist = regist;
	}

	public void onClick(View v) {
		// regist is null after the page constructor, so this test must come first.
		if (page != null) {
			FragCenterFirstPage.bindPhone(page);
		} else {
			regist.sendBindPhoneRequest();
		}
	}

	BindPhoneClickListener(FragCenterFirstPage page) {
		this.regist = null;
		this.page = page;
	}
}
