/*
 * A Handler on the creating thread's looper that keeps the pay page it serves in pay.
 */
package com.selrovan.usersdk;

import android.os.Handler;

// 粮饷页的 Handler
class PayPageHandler extends Handler {
	final FragCenterPay pay;

	PayPageHandler(FragCenterPay pay) {
		this.pay = pay;
	}
}
