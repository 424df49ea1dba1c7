/*
 * Three outcomes a host implements: success with the account, an error with its message, or a
 * cancel; the first two also get the activity.
 */
package com.telmevia.sdk;

import android.app.Activity;

import com.selrovan.model.ErrorMsg;
import com.selrovan.usersdk.Account;

/**
 * The host app's login callback, handed to AccountManager.setLoginCallback before it starts
 * YYHLoginActivity.
 */
public interface LoginCallback {

	void onLoginSuccess(Activity activity, Account account);

	void onLoginError(Activity activity, ErrorMsg error);

	void onLoginCancel();
}
