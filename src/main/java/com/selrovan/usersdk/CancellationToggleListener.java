/*
 * Toggles the home page's section 3, the account cancellation panel, open or shut.
 */
package com.selrovan.usersdk;

import android.view.View;

// 个人中心首页：展开或收起注销
class CancellationToggleListener implements View.OnClickListener {
	final FragCenterFirstPage page;

	CancellationToggleListener(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		FragCenterFirstPage.toggleSection(page, 3);
	}
}
