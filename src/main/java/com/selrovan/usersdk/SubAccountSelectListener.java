package com.selrovan.usersdk;

import android.widget.AdapterView;
import android.view.View;

// 个人中心首页：选中一个小号后用它登录，个人中心改为显示它
class SubAccountSelectListener implements AdapterView.OnItemClickListener, RequestListener {
	final FragCenterFirstPage page;

	SubAccountSelectListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Account sub = (Account) parent.getItemAtPosition(position);
		DialogHelper.showProgress("登录中...", page.getActivity());
		AccountRequester.getInstance(page.accountCenter, null).subAccountLogin(YYHAccountCenter.currentAccount.ticket,
				sub.userId, this);
	}

	public void onSuccessful(Object obj) {
		DialogHelper.dismissProgress();
		page.account = YYHAccountCenter.currentAccount = (Account) obj;
		page.updateUserInfo(page.account);
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showMessage(page.accountCenter, String.valueOf(obj));
	}
}
