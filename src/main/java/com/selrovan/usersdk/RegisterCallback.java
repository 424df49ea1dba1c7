/*
 * Exactly one of activity or regist is set, chosen by the constructor used, and every branch keys
 * on activity being non-null.
 */
package com.selrovan.usersdk;

/**
 * A registration's answer: the login screen's phone registration logs in at once; FragRegist's
 * goes on to its bind-phone area.
 */
class RegisterCallback implements RequestCallback {

	private YYHLoginActivity activity;
	private FragRegist regist;

	RegisterCallback(YYHLoginActivity activity) {
		this.activity = activity;
	}

	RegisterCallback(FragRegist regist) {
		this.regist = regist;
	}

	public void onSuccessful(Object obj) {
		if (activity != null) {
			// Hands the new Account to the shared login-success path together with the host's
			// login callback.
			DialogHelper.onLoginSuccess(AccountManager.loginCallback, activity, (Account) obj);
		} else {
			DialogHelper.dismissProgress();
			// Closes the dialog before switching the fragment to area 1.
			FragRegist.showArea(regist, 1);
		}
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		// Toasts on whichever screen made the request: the activity, or the fragment's own
		// activity.
		DialogHelper.showToast(activity != null ? activity : regist.getActivity(), String.valueOf(obj));
	}
}
