/*
 * Re-arms the pay page's charge button by calling resetPaying with false, whatever result code the
 * payment returns.
 */
package com.selrovan.usersdk;

import com.fentenix.mpay.ifmgr.IPayResultCallback;

// 粮饷页：充值结束（成功与否），充值按钮可再用
class ChargeCallback implements IPayResultCallback {
	final FragCenterPay pay;

	ChargeCallback(FragCenterPay pay) {
		this.pay = pay;
	}

	public void onPayResult(int resultCode, String signValue, String resultInfo) {
		FragCenterPay.resetPaying(pay, false);
	}
}
