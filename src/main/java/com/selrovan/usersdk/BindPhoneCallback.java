package com.selrovan.usersdk;

import android.widget.Toast;

// 个人中心首页：绑定手机成功，obj 为绑定的手机号
class BindPhoneCallback implements RequestListener {
	final FragCenterFirstPage page;

	BindPhoneCallback(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onSuccessful(Object obj) {
		DialogHelper.dismissProgress();
		page.account.phone = String.valueOf(obj);
		page.updateBindingStatus(page.account);
		FragCenterFirstPage.hideSection(page, 1);
		Toast.makeText(page.accountCenter, "绑定手机成功", Toast.LENGTH_SHORT).show();
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showMessage(page.accountCenter, String.valueOf(obj));
	}
}
