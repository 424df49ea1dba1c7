package com.selrovan.usersdk;

import android.widget.Toast;

// 个人中心首页：绑定QQ成功，obj 为绑定的QQ号
class BindQqCallback implements RequestListener {
	final FragCenterFirstPage page;

	BindQqCallback(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onSuccessful(Object obj) {
		DialogHelper.dismissProgress();
		page.account.qq = String.valueOf(obj);
		page.updateBindingStatus(page.account);
		FragCenterFirstPage.hideSection(page, 2);
		Toast.makeText(page.accountCenter, "绑定QQ成功", Toast.LENGTH_SHORT).show();
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showMessage(page.accountCenter, String.valueOf(obj));
	}
}
