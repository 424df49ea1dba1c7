/*
 * Shows the pay page's bean balance from the reply's JSON.
 */
package com.selrovan.usersdk;

import org.json.JSONObject;

// 粮饷页：余额
class BalanceCallback implements RequestCallback {
	final FragCenterPay pay;

	BalanceCallback(FragCenterPay pay) {
		this.pay = pay;
	}

	public void onSuccessful(Object obj) {
		try {
			pay.yueDouText.setText("余额：" + ((JSONObject) obj).getInt("balance") + " 豆");
		} catch (Exception e) {
			pay.yueDouText.setText("余额：--");
		}
	}

	public void onFailure(Object obj) {
	}
}
