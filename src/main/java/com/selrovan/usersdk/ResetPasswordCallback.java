/*
 * Either answer closes the progress dialog, then toasts a fixed message asking for a login with
 * the new password, or the server's own message.
 */
package com.selrovan.usersdk;

/** The new password set by phone: done, or the server's refusal. */
class ResetPasswordCallback implements RequestCallback {

	private final YYHLoginActivity activity;

	ResetPasswordCallback(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onSuccessful(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showToast(activity, "密码已重置，请用新密码登录");
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showToast(activity, String.valueOf(obj));
	}
}
