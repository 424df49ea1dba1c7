/*
 * Switches the pay page's record list into full, scrolling-load mode and requests the next page.
 */
package com.selrovan.usersdk;

import android.view.View;

// 粮饷页：更多详情，收起上方区域，显示全部记录并加载下一页
class MoreClickListener implements View.OnClickListener {
	final FragCenterPay pay;

	MoreClickListener(FragCenterPay pay) {
		this.pay = pay;
	}

	public void onClick(View v) {
		// Hidden records are merged once and then cleared, so a second click adds nothing twice.
		if (pay.hiddenRecords != null) {
			pay.records.addAll(pay.hiddenRecords);
			pay.hiddenRecords = null;
		}
		pay.aboveLayout.setVisibility(View.GONE);
		pay.moreButton.setText("上拉加载更多");
		pay.moreButton.setClickable(false);
		// The check means repeated clicks never add a second footer.
		if (pay.recordList.getFooterViewsCount() == 0) {
			pay.recordList.addFooterView(pay.footerView);
		}
		pay.recordAdapter.notifyDataSetChanged();
		FragCenterPay.loadMoreRecords(pay);
	}
}
