/*
 * Either answer clears the static logging-in flag; a refusal also persists the error, marks the
 * activity and puts the quick account's name back in the name field.
 */
package com.selrovan.usersdk;

/**
 * The saved quick account's login: a refusal sets the stored error flag, so the next quick login
 * fills in the name and asks for the password.
 */
class QuickLoginListener implements RequestCallback {

	private final YYHLoginActivity activity;
	private final String userName;

	QuickLoginListener(YYHLoginActivity activity, String userName) {
		this.activity = activity;
		this.userName = userName;
	}

	public void onSuccessful(Object obj) {
		YYHLoginActivity.isLogining = false;
	}

	public void onFailure(Object obj) {
		YYHLoginActivity.isLogining = false;
		// Committed to preferences, so the flag outlasts this activity and is read on the next
		// quick login.
		SecurePrefs.putBoolean("isQuickLoingError", true);
		YYHLoginActivity.setQuickLoginError(activity, true);
		activity.usernameInput.setText(userName);
	}
}
