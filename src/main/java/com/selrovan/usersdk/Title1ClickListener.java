package com.selrovan.usersdk;

import android.view.View;

// 粮饷页：收入记录
class Title1ClickListener implements View.OnClickListener {
	final FragCenterPay pay;

	Title1ClickListener(FragCenterPay pay) {
		this.pay = pay;
	}

	public void onClick(View v) {
		pay.getPayIncome(pay.account);
	}
}
