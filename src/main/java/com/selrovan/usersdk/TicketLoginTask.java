/*
 * Runs on the activity's timer: it cancels that timer, then sends the ticket login with itself as
 * the answer's callback.
 */
package com.selrovan.usersdk;

import java.util.TimerTask;

/** Logs in with the saved ticket; when the server refuses it, the login form shows. */
class TicketLoginTask extends TimerTask implements RequestCallback {

	private final YYHLoginActivity activity;
	private final String ticket;

	TicketLoginTask(YYHLoginActivity activity, String ticket) {
		this.activity = activity;
		this.ticket = ticket;
	}

	public void run() {
		// Cancelled before the request, so the timer fires this task no more than once.
		activity.timer.cancel();
		AccountRequester.getInstance(activity, AccountManager.loginCallback).ticketLogin(ticket, this);
	}

	public void onSuccessful(Object obj) {
	}

	public void onFailure(Object obj) {
		// A refusal clears the logging-in flag and the loading state before rebuilding the form,
		// so a manual login can start.
		YYHLoginActivity.isLogining = false;
		DialogHelper.setLoadingState(false);
		activity.initLoginView();
	}
}
