/*
 * Fills the tips category grid from the reply's items array, swapping the empty view for the list.
 */
package com.selrovan.usersdk;

import android.view.View;

// 锦囊页：分类到达后显示分类列表
class CategoriesCallback implements RequestCallback {
	final FragCenterTipsPageNew page;

	CategoriesCallback(FragCenterTipsPageNew page) {
		this.page = page;
	}

	public void onSuccessful(Object obj) {
		page.categories = ResponseParser.parseTipsItems(String.valueOf(obj), "items");
		// The adapter reads page.categories, so it is built only after they are parsed.
		FragCenterTipsPageNew.createCategoryAdapter(page);
		page.categoryGrid.setAdapter(page.categoryAdapter);
		page.noTipsLayout.setVisibility(View.GONE);
		page.listLayout.setVisibility(View.VISIBLE);
	}

	public void onFailure(Object obj) {
		page.noTipsText.setText("暂无锦囊");
	}
}
