/*
 * Each message decrements its counter and reposts itself a second later until the counter reaches
 * zero.
 */
package com.selrovan.usersdk;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * Counts down the home page's captcha buttons once a second: message 0 the new phone's
 * (countdownPhone), message 1 the original phone's (countdownOriginalPhone), as requestCapture's type.
 */
class FirstPageHandler extends Handler {
	final FragCenterFirstPage page;

	FirstPageHandler(FragCenterFirstPage page) {
		this.page = page;
	}

	public void handleMessage(Message msg) {
		Button button = msg.what == 0 ? page.getCapturePhoneButton : page.getCaptureOriButton;
		// From 60, the first message shows 59 and the 59th shows 1; the next one ends the run.
		int left = msg.what == 0 ? --page.countdownPhone : --page.countdownOriginalPhone;
		if (left > 0) {
			button.setEnabled(false);
			button.setText("重新获取(" + left + ")");
			sendEmptyMessageDelayed(msg.what, 1000L);
		} else {
			if (msg.what == 0) {
				// The counter is reset to 60 so the next captcha starts a full minute.
				page.countdownPhone = 60;
			} else {
				page.countdownOriginalPhone = 60;
			}
			button.setEnabled(true);
			button.setText("获取验证码");
		}
	}
}
