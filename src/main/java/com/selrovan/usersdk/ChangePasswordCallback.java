/*
 * After a successful password change, stores the encoded new password on the current account,
 * persists it and closes section 0.
 */
package com.selrovan.usersdk;

import android.widget.Toast;

// 个人中心首页：修改密码成功后为该账号保存新密码
class ChangePasswordCallback implements RequestCallback {
	final FragCenterFirstPage page;
	final String newPassword;

	ChangePasswordCallback(FragCenterFirstPage page, String newPassword) {
		this.page = page;
		this.newPassword = newPassword;
	}

	public void onSuccessful(Object obj) {
		DialogHelper.dismissProgress();
		// The password is saved only after the server accepts it, so a failed change leaves the
		// stored password as it was.
		YYHAccountCenter.currentAccount.password = SecurePrefs.encode(newPassword);
		AccountStore.save(YYHAccountCenter.currentAccount);
		FragCenterFirstPage.hideSection(page, 0);
		Toast.makeText(page.accountCenter, "修改密码成功", Toast.LENGTH_SHORT).show();
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showToast(page.accountCenter, String.valueOf(obj));
	}
}
