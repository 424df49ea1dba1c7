/*
 * Moves from the original-phone check to new-phone binding once the server accepts it.
 */
package com.selrovan.usersdk;

// 个人中心首页：原手机号校验通过后收起它，展开绑定新手机号
class OriginalPhoneVerifyCallback implements RequestCallback {
	final FragCenterFirstPage page;

	OriginalPhoneVerifyCallback(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onSuccessful(Object obj) {
		FragCenterFirstPage.hideSection(page, 4);
		// Toggling opens section 1 only if it was shut.
		FragCenterFirstPage.toggleSection(page, 1);
	}

	public void onFailure(Object obj) {
		DialogHelper.showToast(page.accountCenter, String.valueOf(obj));
	}
}
