/*
 * Handles FragRegist's captcha reply through its static views: the phone from the JSON reply is
 * shown and the bind button enabled.
 */
package com.selrovan.usersdk;

import com.selrovan.model.GetCapcodeStep;

import org.json.JSONObject;

/** FragRegist's captcha: once sent, the phone shows and the bind button works. */
class CapcodeStepImpl implements GetCapcodeStep {

	public void onSuccessful(Object obj) {
		DialogHelper.dismissProgress();
		FragRegist.boundPhoneText.setText(((JSONObject) obj).optString("phone"));
		FragRegist.bindPhoneButton.setEnabled(true);
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		// The toast borrows the button's context, so FragRegist's views must already exist.
		DialogHelper.showToast(FragRegist.bindPhoneButton.getContext(), String.valueOf(obj));
	}
}
