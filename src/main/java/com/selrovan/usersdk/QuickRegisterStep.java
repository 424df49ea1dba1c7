/*
 * Reads the registration's JSON answer, stores its userName under quick_login_username and logs
 * that account in with the returned password encoded; a refusal closes the progress dialog and
 * toasts the server's message.
 */
package com.selrovan.usersdk;

import com.selrovan.model.QuickRegisetStep;

import org.json.JSONObject;

/** A quick account was created: its name is remembered and it logs in. */
class QuickRegisterStep implements QuickRegisetStep {

	private final YYHLoginActivity activity;

	QuickRegisterStep(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onSuccessful(Object obj) {
		JSONObject data = (JSONObject) obj;
		String name = data.optString("userName");
		SecurePrefs.putString("quick_login_username", name);
		// The answer's plain password goes through encode first, since login takes the encoded
		// form that SecurePrefs describes.
		AccountRequester.getInstance(activity, AccountManager.loginCallback)
				.login(name, SecurePrefs.encode(data.optString("password")), "");
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showToast(activity, String.valueOf(obj));
	}
}
