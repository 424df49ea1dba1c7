/*
 * Replaces the pay page's records with the first page, then shows either the list with its more
 * button or the empty hint.
 */
package com.selrovan.usersdk;

import android.view.View;

// 粮饷页：第一页记录，收起时只显示 pageSize 条
class IncomeCallback implements RequestCallback {
	final FragCenterPay pay;

	IncomeCallback(FragCenterPay pay) {
		this.pay = pay;
	}

	public void onSuccessful(Object obj) {
		pay.records = ResponseParser.parseRecords(String.valueOf(obj));
		pay.hiddenRecords = null;
		int shown = pay.records.isEmpty() ? View.GONE : View.VISIBLE;
		int hint = pay.records.isEmpty() ? View.VISIBLE : View.GONE;
		pay.recordList.setVisibility(shown);
		pay.moreButton.setVisibility(shown);
		pay.huihuiHintIcon.setVisibility(hint);
		pay.huihuiHintText.setVisibility(hint);
		// goBack runs before the adapter is told, so the list redraws once with what goBack
		// leaves.
		pay.goBack();
		pay.recordAdapter.notifyDataSetChanged();
	}

	public void onFailure(Object obj) {
	}
}
