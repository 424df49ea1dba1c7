/*
 * Shows the chosen category's items as tappable text rows and handles their clicks itself.
 */
package com.selrovan.usersdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The items (TipsItem) of the chosen tips category; choosing one shows its details. */
class ItemsAdapter extends BaseAdapter implements View.OnClickListener {
	final FragCenterTipsPageNew page;
	/**
	 * The list starts empty, so nothing shows until the page fills it.
	 */
	List items = new ArrayList();

	ItemsAdapter(FragCenterTipsPageNew page) {
		this.page = page;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
		view.setPadding(20, 20, 20, 20);
		view.setText(((TipsItem) getItem(position)).title);
		// The tag holds the item itself, so onClick needs no position lookup; it is reset on every
		// bind for recycled rows.
		view.setTag(getItem(position));
		view.setOnClickListener(this);
		return view;
	}

	public void onClick(View v) {
		FragCenterTipsPageNew.showDetails(page, (TipsItem) v.getTag());
	}
}
