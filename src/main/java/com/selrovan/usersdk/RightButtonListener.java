/*
 * A click turns the button's tag into a step number through tagToInt and runs that step;
 * ResetRequestCallback sets the tag to 3.
 */
package com.selrovan.usersdk;

import android.view.View;

/** The reset page's right button: the step its tag names. */
class RightButtonListener implements View.OnClickListener {

	private final YYHLoginActivity activity;

	RightButtonListener(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		YYHLoginActivity.handleResetStep(activity, YYHLoginActivity.tagToInt(activity, v.getTag()));
	}
}
