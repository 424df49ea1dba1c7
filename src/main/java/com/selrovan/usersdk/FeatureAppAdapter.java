/*
 * Lists page.apps as text rows, counting by page.appCount.
 */
package com.selrovan.usersdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The featured apps (AppAsset) shown by FragCenterMainFeaturePage; new data ends the page's load. */
class FeatureAppAdapter extends BaseAdapter {
	final FragCenterMainFeaturePage page;

	FeatureAppAdapter(FragCenterMainFeaturePage page) {
		this.page = page;
	}

	public int getCount() {
		// appCount must not exceed the size of apps, or getItem throws.
		return page.appCount;
	}

	public Object getItem(int position) {
		return page.apps.get(position);
	}

	public long getItemId(int position) {
		// The id is the app's own id, not its position.
		return ((AppAsset) getItem(position)).id;
	}

	public void notifyDataSetChanged() {
		page.loading = false;
		super.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
		AppAsset app = (AppAsset) getItem(position);
		view.setPadding(20, 20, 20, 20);
		// Integer division truncates: a size of 1536 shows 1KB, and anything under 1024 shows 0KB.
		view.setText(app.name + "  " + app.versionName + "  " + app.size / 1024 + "KB");
		return view;
	}
}
