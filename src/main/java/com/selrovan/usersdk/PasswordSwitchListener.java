/*
 * Stores the show-password choice first, so it survives, then passes it to setPswVisible.
 */
package com.selrovan.usersdk;

import android.widget.CompoundButton;

// 个人中心首页：显示密码开关，选择记在 "yyh_show_psw"
class PasswordSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final FragCenterFirstPage page;

	PasswordSwitchListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SecurePrefs.putBoolean("yyh_show_psw", checked);
		page.setPswVisible(checked);
	}
}
