/*
 * Static login state that the account classes share: the host's callback and the last account to
 * log in.
 */
package com.selrovan.usersdk;

import com.telmevia.sdk.LoginCallback;

/** The host's login callback and the account that logged in last. */
public class AccountManager {

	public static LoginCallback loginCallback;
	/**
	 * Set by AccountRequester when an account answer succeeds; null until the first login in this
	 * process.
	 */
	static Account currentUser;

	public static void setLoginCallback(LoginCallback callback) {
		loginCallback = callback;
	}

	public static Account getCurrentUser() {
		return currentUser;
	}
}
