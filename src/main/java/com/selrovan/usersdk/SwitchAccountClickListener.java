package com.selrovan.usersdk;

import android.view.View;

import java.util.List;

// 个人中心首页：切换账号，取得小号列表后显示选择框
class SwitchAccountClickListener implements View.OnClickListener, RequestListener {
	final FragCenterFirstPage page;

	SwitchAccountClickListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		AccountRequester.getInstance(page.accountCenter, null).requestSubAccounts(YYHAccountCenter.currentAccount.ticket, this);
	}

	public void onSuccessful(Object obj) {
		FragCenterFirstPage.showSubAccounts(page, (List) obj);
	}

	public void onFailure(Object obj) {
		FragCenterFirstPage.showSubAccounts(page, null);
	}
}
