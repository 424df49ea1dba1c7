/*
 * Appends the next page of records and hides the loading footer either way.
 */
package com.selrovan.usersdk;

import android.view.View;

import java.util.List;

// 粮饷页：追加下一页记录；有新记录时才允许继续加载
class MoreIncomeCallback implements RequestCallback {
	final FragCenterPay pay;

	MoreIncomeCallback(FragCenterPay pay) {
		this.pay = pay;
	}

	public void onSuccessful(Object obj) {
		List more = ResponseParser.parseRecords(String.valueOf(obj));
		pay.records.addAll(more);
		pay.footerView.setVisibility(View.GONE);
		// An empty page sets expanded to false and stops further loads; a failure leaves it
		// unchanged.
		pay.expanded = !more.isEmpty();
		pay.recordAdapter.notifyDataSetChanged();
	}

	public void onFailure(Object obj) {
		pay.footerView.setVisibility(View.GONE);
	}
}
