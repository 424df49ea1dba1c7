/*
 * A click asks for the current account's sub-accounts with its ticket; the answer's JSON array
 * becomes Account objects for the page's chooser, and a refusal passes null instead.
 */
package com.selrovan.usersdk;

import android.view.View;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

// 个人中心首页：切换账号，取得小号列表（账号）后显示选择框
class SwitchAccountClickListener implements View.OnClickListener, RequestCallback {
	final FragCenterFirstPage page;

	SwitchAccountClickListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		// null goes in as the login callback, since this request only lists accounts.
		AccountRequester.getInstance(page.accountCenter, null).requestSubAccounts(YYHAccountCenter.currentAccount.ticket, this);
	}

	public void onSuccessful(Object obj) {
		List accounts = new ArrayList();
		// An empty array yields an empty list, not null, so showSubAccounts can tell it from a
		// refusal.
		for (int i = 0; i < ((JSONArray) obj).length(); i++) {
			accounts.add(new Account(((JSONArray) obj).optJSONObject(i)));
		}
		FragCenterFirstPage.showSubAccounts(page, accounts);
	}

	public void onFailure(Object obj) {
		FragCenterFirstPage.showSubAccounts(page, null);
	}
}
