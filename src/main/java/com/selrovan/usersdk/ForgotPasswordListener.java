/*
 * Opens the reset page, passing the page number tagToInt reads from the link's tag plus the fixed
 * 2 and false.
 */
package com.selrovan.usersdk;

import android.view.View;

/** The footer's "forgot password" link: the reset page, from the page its tag records. */
class ForgotPasswordListener implements View.OnClickListener {

	private final YYHLoginActivity activity;

	ForgotPasswordListener(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		YYHLoginActivity.showResetPage(activity, YYHLoginActivity.tagToInt(activity, v.getTag()), 2, false);
	}
}
