/*
 * Reworks the reset page in place from the lookup's JSON answer: the account input hides, the left
 * button becomes a back step, the right button's tag becomes 3, then the phone captcha panel or
 * the email text is shown.
 */
package com.selrovan.usersdk;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

/**
 * The server's word on the account to reset: with a phone, the captcha and new password step;
 * with only an email, the step that sends the reset mail. Either confirms with step 3.
 */
class ResetRequestCallback implements RequestCallback {

	private final YYHLoginActivity activity;

	ResetRequestCallback(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onSuccessful(Object obj) {
		DialogHelper.dismissProgress();
		JSONObject data = (JSONObject) obj;
		String phone = data.optString("phone");
		activity.resetLoginInfoInput.setVisibility(View.GONE);
		activity.resetLeftButton.setText("上一步");
		// Tags hold step numbers; RightButtonListener turns the right button's 3 into the next
		// call to handleResetStep.
		activity.resetLeftButton.setTag(1);
		activity.resetRightButton.setTag(3);
		// An absent phone key also takes the email path, since optString answers an empty string
		// for it.
		if (!TextUtils.isEmpty(phone)) {
			YYHLoginActivity.setPhoneResetMode(activity, true);
			activity.phone = phone;
			activity.resetPhoneCaptchaPanel.setVisibility(View.VISIBLE);
			activity.resetPasswordMsgView.setText("验证码将发送到手机" + phone);
			activity.resetRightButton.setText("确定");
		} else {
			// The phone number stored by the phone path is left as it was here.
			activity.phoneResetMode = false;
			activity.resetPasswordMsgView.setText("重置密码的邮件将发送到" + data.optString("email"));
			activity.resetRightButton.setText("发送邮件");
		}
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showToast(activity, String.valueOf(obj));
	}
}
