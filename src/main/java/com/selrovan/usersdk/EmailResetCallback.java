/*
 * Toasts whatever the reset-mail reply carries, the same way for success and failure.
 */
package com.selrovan.usersdk;

/** The reset mail: the server's word that it went out, or its refusal. */
class EmailResetCallback implements RequestCallback {

	private final YYHLoginActivity activity;

	EmailResetCallback(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onSuccessful(Object obj) {
		// The server's own text is shown, so the success wording comes from it.
		DialogHelper.showToast(activity, String.valueOf(obj));
	}

	public void onFailure(Object obj) {
		DialogHelper.showToast(activity, String.valueOf(obj));
	}
}
