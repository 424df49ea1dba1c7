/*
 * Cancels the current account: the click sends the request with the account's ticket, and the same
 * object, as the callback, takes the reply.
 */
package com.selrovan.usersdk;

import android.view.View;

// 个人中心首页：注销当前账号，忘掉票据并关闭个人中心
class CancellationClickListener implements View.OnClickListener, RequestCallback {
	final FragCenterFirstPage page;

	CancellationClickListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		DialogHelper.showProgress("注销中...", page.getActivity());
		AccountRequester.getInstance(page.accountCenter, null).cancellation(YYHAccountCenter.currentAccount.ticket, this);
	}

	public void onSuccessful(Object obj) {
		DialogHelper.dismissProgress();
		// The ticket is dropped and both current-account references cleared before finishing, so
		// nothing reuses the cancelled account.
		AccountStore.forgetTicket();
		AccountManager.currentUser = YYHAccountCenter.currentAccount = null;
		page.accountCenter.finish();
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showToast(page.accountCenter, String.valueOf(obj));
	}
}
