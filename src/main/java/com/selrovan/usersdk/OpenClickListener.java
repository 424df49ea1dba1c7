/*
 * Starts a bean charge from the pay page's activity, like the charge button.
 */
package com.selrovan.usersdk;

import android.view.View;

// 粮饷页：去充值
class OpenClickListener implements View.OnClickListener {
	final FragCenterPay pay;

	OpenClickListener(FragCenterPay pay) {
		this.pay = pay;
	}

	public void onClick(View v) {
		pay.startPayYYHDou(pay.getActivity());
	}
}
