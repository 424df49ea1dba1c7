/*
 * A click runs the sign-in and hands both parts of its answer to the login activity's qqLogin.
 */
package com.selrovan.usersdk;

import android.view.View;

import sns.SnsSignIn;

/** Signs in with QQ and logs in with the user id and token it gives. */
class QqLoginListener implements View.OnClickListener {

	private final YYHLoginActivity activity;

	QqLoginListener(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// signIn must answer at least two elements: index 0 goes in as the user id, index 1 as the
		// token.
		String[] user = SnsSignIn.signIn("qq");
		YYHLoginActivity.qqLogin(activity, user[0], user[1]);
	}
}
