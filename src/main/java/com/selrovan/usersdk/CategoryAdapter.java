/*
 * Backs the category grid with page.categories and acts as the click listener for every row.
 */
package com.selrovan.usersdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The tips page's categories (TipsItem); choosing one lists its items. */
class CategoryAdapter extends BaseAdapter implements View.OnClickListener {
	final FragCenterTipsPageNew page;

	CategoryAdapter(FragCenterTipsPageNew page) {
		this.page = page;
	}

	public int getCount() {
		return page.categories.size();
	}

	public Object getItem(int position) {
		return page.categories.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only this method creates rows, and they are always TextViews, so the cast of a recycled
		// view holds.
		TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
		// Padding is in pixels, not dp.
		view.setPadding(10, 20, 10, 20);
		view.setText(((TipsItem) getItem(position)).title);
		// Tag and listener are set on every bind, so a recycled row reports its current position,
		// not an older one.
		view.setTag(position);
		view.setOnClickListener(this);
		return view;
	}

	public void onClick(View v) {
		page.pageIndex = (Integer) v.getTag();
		FragCenterTipsPageNew.showItemsList(page);
	}
}
