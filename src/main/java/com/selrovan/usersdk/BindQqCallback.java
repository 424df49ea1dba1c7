/*
 * Finishes the home page's QQ binding: on success it stores the QQ number, refreshes the binding
 * views and closes section 2; on failure it shows the server's message.
 */
package com.selrovan.usersdk;

import android.widget.Toast;

import org.json.JSONObject;

// 个人中心首页：绑定QQ成功，obj 为账号（含绑定的QQ号）
class BindQqCallback implements RequestCallback {
	final FragCenterFirstPage page;

	BindQqCallback(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onSuccessful(Object obj) {
		DialogHelper.dismissProgress();
		// optString gives an empty string when qq is absent.
		page.account.qq = ((JSONObject) obj).optString("qq");
		page.updateBindingStatus(page.account);
		FragCenterFirstPage.hideSection(page, 2);
		Toast.makeText(page.accountCenter, "绑定QQ成功", Toast.LENGTH_SHORT).show();
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showToast(page.accountCenter, String.valueOf(obj));
	}
}
