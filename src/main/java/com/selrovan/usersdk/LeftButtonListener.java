/*
 * Hands the reset page's left button click to handleResetStep, with the step number tagToInt reads
 * from its tag.
 */
package com.selrovan.usersdk;

import android.view.View;

/** The reset page's left button: the step its tag names. */
class LeftButtonListener implements View.OnClickListener {

	private final YYHLoginActivity activity;

	LeftButtonListener(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		YYHLoginActivity.handleResetStep(activity, YYHLoginActivity.tagToInt(activity, v.getTag()));
	}
}
