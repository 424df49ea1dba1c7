/*
 * Routes each login-screen button to the activity's action by the number tagToInt reads from the
 * button's tag, so a button's role lives in its tag, not its identity.
 */
package com.selrovan.usersdk;

import android.view.View;

/** The login screen's buttons, told apart by their tags. */
class ButtonClickListener implements View.OnClickListener {

	private final YYHLoginActivity activity;

	ButtonClickListener(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// A tag that matches no case falls to default and the click does nothing; both captcha
		// actions pass false.
		switch (YYHLoginActivity.tagToInt(activity, v.getTag())) {
		case 100:
			YYHLoginActivity.submitLogin(activity);
			break;
		case 101:
			YYHLoginActivity.quickLogin(activity);
			break;
		case 102:
			YYHLoginActivity.showRegisterPage(activity);
			break;
		case 103:
			YYHLoginActivity.goBack(activity);
			break;
		case 106:
			YYHLoginActivity.requestRegisterCaptcha(activity, false);
			break;
		case 107:
			YYHLoginActivity.submitRegister(activity);
			break;
		case 114:
			YYHLoginActivity.requestResetCaptcha(activity, false);
			break;
		default:
			break;
		}
	}
}
