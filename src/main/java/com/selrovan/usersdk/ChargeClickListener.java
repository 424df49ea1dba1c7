/*
 * Starts a bean charge from the pay page's activity on click.
 */
package com.selrovan.usersdk;

import android.view.View;

// 粮饷页：充值
class ChargeClickListener implements View.OnClickListener {
	final FragCenterPay pay;

	ChargeClickListener(FragCenterPay pay) {
		this.pay = pay;
	}

	public void onClick(View v) {
		pay.startPayYYHDou(pay.getActivity());
	}
}
