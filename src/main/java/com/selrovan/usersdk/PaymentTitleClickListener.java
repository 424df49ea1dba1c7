/*
 * A tap on the payments title asks the pay page for the payment records of its own account field.
 */
package com.selrovan.usersdk;

import android.view.View;

// 粮饷页：支付记录
class PaymentTitleClickListener implements View.OnClickListener {
	final FragCenterPay pay;

	PaymentTitleClickListener(FragCenterPay pay) {
		this.pay = pay;
	}

	public void onClick(View v) {
		pay.getPayPayment(pay.account);
	}
}
