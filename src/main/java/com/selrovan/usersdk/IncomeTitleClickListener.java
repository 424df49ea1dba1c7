/*
 * Reloads the income records for pay.account when the title is clicked.
 */
package com.selrovan.usersdk;

import android.view.View;

// 粮饷页：收入记录
class IncomeTitleClickListener implements View.OnClickListener {
	final FragCenterPay pay;

	IncomeTitleClickListener(FragCenterPay pay) {
		this.pay = pay;
	}

	public void onClick(View v) {
		pay.getPayIncome(pay.account);
	}
}
