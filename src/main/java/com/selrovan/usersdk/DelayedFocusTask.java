/*
 * Makes the name field focusable again, by key and by touch, when the task runs.
 */
package com.selrovan.usersdk;

/** Lets the name field take focus again after quickLogin filled it. */
class DelayedFocusTask implements Runnable {

	private final YYHLoginActivity activity;

	DelayedFocusTask(YYHLoginActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.usernameInput.setFocusable(true);
		activity.usernameInput.setFocusableInTouchMode(true);
	}
}
