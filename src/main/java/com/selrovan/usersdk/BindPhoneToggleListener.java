/*
 * Toggles the home page's phone section that fits the account: the original-phone check or
 * new-phone binding.
 */
package com.selrovan.usersdk;

import android.text.TextUtils;
import android.view.View;

// 个人中心首页：已绑定手机时先校验原手机号（4），否则直接绑定新手机号（1）
class BindPhoneToggleListener implements View.OnClickListener {
	final FragCenterFirstPage page;

	BindPhoneToggleListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		String phone = page.account.phone;
		// An empty phone or the text "null" counts as unbound.
		boolean bound = !TextUtils.isEmpty(phone) && !"null".equals(phone);
		FragCenterFirstPage.toggleSection(page, bound ? 4 : 1);
	}
}
