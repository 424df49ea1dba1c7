/*
 * A click runs the sign-in and hands index 0 of its answer as the user id and index 1 as the token
 * to weiboLogin.
 */
package com.selrovan.usersdk;

import android.view.View;

import sns.SnsSignIn;

/** Signs in with Weibo and logs in with the user id and token it gives. */
class WeiboLoginListener implements View.OnClickListener {

	private final YYHLoginActivity activity;

	WeiboLoginListener(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String[] user = SnsSignIn.signIn("weibo");
		YYHLoginActivity.weiboLogin(activity, user[0], user[1]);
	}
}
