/*
 * Logs in as the tapped sub-account using the current account's ticket and that account's userId;
 * a success replaces currentAccount.
 */
package com.selrovan.usersdk;

import android.widget.AdapterView;
import android.view.View;

// 个人中心首页：选中一个小号后用它登录（宿主的登录回调收到它，个人中心关闭）
class SubAccountSelectListener implements AdapterView.OnItemClickListener, RequestCallback {
	final FragCenterFirstPage page;

	SubAccountSelectListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The chooser's items are the Account objects SwitchAccountClickListener built, so the
		// cast holds.
		Account sub = (Account) parent.getItemAtPosition(position);
		// Shown over the page's activity while the request runs.
		DialogHelper.showProgress("登录中...", page.getActivity());
		AccountRequester.getInstance(page.accountCenter, AccountManager.loginCallback).subAccountLogin(YYHAccountCenter.currentAccount.ticket,
				sub.userId, this);
	}

	public void onSuccessful(Object obj) {
		YYHAccountCenter.currentAccount = (Account) obj;
	}

	public void onFailure(Object obj) {
	}
}
