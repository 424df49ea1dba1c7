package com.selrovan.usersdk;

import android.view.View;

// 粮饷页：支付记录
class Title2ClickListener implements View.OnClickListener {
	final FragCenterPay pay;

	Title2ClickListener(FragCenterPay pay) {
		this.pay = pay;
	}

	public void onClick(View v) {
		pay.getPayPayment(pay.account);
	}
}
