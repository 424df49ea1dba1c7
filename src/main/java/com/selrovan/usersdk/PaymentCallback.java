/*
 * Reuses IncomeCallback's handling, unchanged, for the pay page's payment records.
 */
package com.selrovan.usersdk;

// 粮饷页：支付记录，显示同收入记录
class PaymentCallback extends IncomeCallback {

	PaymentCallback(FragCenterPay pay) {
		super(pay);
	}
}
