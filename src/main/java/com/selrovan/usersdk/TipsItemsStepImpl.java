/*
 * Gives the request the id of the category at pageIndex, then parses the answer's items array into
 * the items adapter and redraws the list.
 */
package com.selrovan.usersdk;

// 锦囊页：所选分类（pageIndex）的条目交给条目列表
class TipsItemsStepImpl implements FragCenterTipsPageNew.GetTipsItemsStep {
	final FragCenterTipsPageNew page;

	TipsItemsStepImpl(FragCenterTipsPageNew page) {
		this.page = page;
	}

	public String getCategoryId() {
		return ((TipsItem) page.categories.get(page.pageIndex)).id;
	}

	public void onSuccessful(Object obj) {
		((ItemsAdapter) page.itemsAdapter).items = ResponseParser.parseTipsItems(String.valueOf(obj), "items");
		// Needed because the adapter's list was replaced, not changed in place.
		page.itemsAdapter.notifyDataSetChanged();
	}

	public void onFailure(Object obj) {
	}
}
