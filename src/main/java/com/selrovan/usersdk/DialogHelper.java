/*
 * Holds the SDK's shared helpers: one progress dialog at a time, toasts, the password length rule,
 * captcha and register requests, login completion, and the host manifest's login id and key. The
 * meta-data and network lookups read SecurePrefs.context, so it must be set before they are
 * called.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telmevia.sdk.LoginCallback;

/**
 * The user SDK's dialogs, toasts and small rules, and the host's login id and key (its manifest
 * meta-data YYH_LOGIN_ID and YYH_LOGIN_KEY).
 */
public class DialogHelper {

	/**
	 * The dialog showProgress made last; the reference is kept after dismissal, so setLoadingState
	 * can still reach it.
	 */
	private static ProgressDialog progressDialog;

	public static void showProgress(String message, Activity activity) {
		// The previous dialog is dismissed first so it isn't left on screen with no reference.
		dismissProgress();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public static void dismissProgress() {
		// Does nothing when no dialog was made or it is already gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** The loading shown while a saved ticket logs in. */
	public static void showLoading(Activity activity) {
		showProgress("登录中...", activity);
	}

	/** While loading, the dialog can't be cancelled. */
	public static void setLoadingState(boolean loading) {
		if (progressDialog != null) {
			progressDialog.setCancelable(!loading);
		}
	}

	/** Passwords have 6 to 18 characters. */
	public static boolean isValidPassword(String password) {
		// Bounds are inclusive: 6 and 18 pass, 5 and 19 fail; a null password throws.
		return password.length() >= 6 && password.length() <= 18;
	}

	public static void showPasswordError(Context context) {
		new AlertDialog.Builder(context).setMessage("密码长度应为6-18位")
				.setPositiveButton("确定", null).show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void setupVoiceCaptchaLink(Context context, TextView view,
			View.OnClickListener listener) {
		view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		view.setOnClickListener(listener);
	}

	public static void requestCaptcha(Context context, RequestCallback callback,
			String phone, int purpose, boolean voice) {
		AccountRequester.getInstance(context, AccountManager.loginCallback)
				.requestCaptcha(phone, callback, purpose, voice);
	}

	/** Registers the phone as the account's name, with the password the activity holds. */
	static void register(YYHLoginActivity activity, RequestCallback callback,
			String phone, String captcha) {
		AccountRequester.getInstance(activity, AccountManager.loginCallback)
				.register(phone, SecurePrefs.encode(activity.password), captcha, callback);
	}

	/** Hands the account to the host's callback and closes the login screen. */
	public static void onLoginSuccess(LoginCallback callback, Activity activity,
			Account account) {
		dismissProgress();
		// The flag is cleared before the host's callback runs, so that callback already sees no
		// login in progress.
		YYHLoginActivity.isLogining = false;
		if (callback != null) {
			callback.onLoginSuccess(activity, account);
		}
		activity.finish();
	}

	public static int getLoginId() {
		Bundle meta = metaData();
		// Bundle.getInt gives 0 when the key is absent or not an int.
		return meta == null ? 0 : meta.getInt("YYH_LOGIN_ID");
	}

	public static String getLoginKey() {
		Bundle meta = metaData();
		// A key of digits only is kept as a number: read it as its text.
		return meta == null || meta.get("YYH_LOGIN_KEY") == null ? null : String.valueOf(meta.get("YYH_LOGIN_KEY"));
	}

	private static Bundle metaData() {
		try {
			return SecurePrefs.context.getPackageManager().getApplicationInfo(
					SecurePrefs.context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (Exception e) {
			// Any lookup failure yields null, which getLoginId turns into 0 and getLoginKey into
			// null.
			return null;
		}
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5, so 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 0 without a connected network, else the network's type + 1. */
	public static int getNetworkState() {
		NetworkInfo info = ((ConnectivityManager) SecurePrefs.context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With Android's type constants, mobile (0) gives 1 and Wi-Fi (1) gives 2.
		return info != null && info.isConnected() ? info.getType() + 1 : 0;
	}
}
