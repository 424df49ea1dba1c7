/*
 * Finishes the home page's phone binding: on success it stores the bound phone, refreshes the
 * binding views and closes section 1; on failure it shows the server's message.
 */
package com.selrovan.usersdk;

import android.widget.Toast;

import org.json.JSONObject;

// 个人中心首页：绑定手机成功，obj 为账号（含绑定的手机号）
class BindPhoneCallback implements RequestCallback {
	final FragCenterFirstPage page;

	BindPhoneCallback(FragCenterFirstPage page) {
		this.page = page;
	}

	public void onSuccessful(Object obj) {
		DialogHelper.dismissProgress();
		// optString gives an empty string when phone is absent.
		page.account.phone = ((JSONObject) obj).optString("phone");
		page.updateBindingStatus(page.account);
		FragCenterFirstPage.hideSection(page, 1);
		Toast.makeText(page.accountCenter, "绑定手机成功", Toast.LENGTH_SHORT).show();
	}

	public void onFailure(Object obj) {
		DialogHelper.dismissProgress();
		DialogHelper.showToast(page.accountCenter, String.valueOf(obj));
	}
}
