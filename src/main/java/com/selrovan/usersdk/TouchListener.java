/*
 * Checks only on finger lift, and only while the pay page is expanded.
 */
package com.selrovan.usersdk;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

// 粮饷页：展开时滚动到底部加载下一页
class TouchListener implements View.OnTouchListener {
	final FragCenterPay pay;

	TouchListener(FragCenterPay pay) {
		this.pay = pay;
	}

	public boolean onTouch(View v, MotionEvent ev) {
		ScrollView scroll = (ScrollView) v;
		if (ev.getAction() == MotionEvent.ACTION_UP && pay.expanded
				&& scroll.getScrollY() + scroll.getHeight() >= scroll.getChildAt(0).getHeight()) {
			FragCenterPay.loadMoreRecords(pay);
		}
		// Returning false leaves the touch to the ScrollView, so scrolling still works.
		return false;
	}
}
