/*
 * Backs a list with pay.records, read afresh on every call rather than copied, so the page changes
 * what shows by replacing that list.
 */
package com.selrovan.usersdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

/** FragCenterPay's records (JSONObject: time, title, amount), one line each. */
class RecordAdapter extends BaseAdapter {
	final FragCenterPay pay;

	RecordAdapter(FragCenterPay pay) {
		this.pay = pay;
	}

	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a row before
		// records arrive.
		return pay.records == null ? 0 : pay.records.size();
	}

	public Object getItem(int position) {
		return pay.records.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, which holds because every row this adapter makes is a
		// plain TextView.
		TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
		JSONObject r = (JSONObject) getItem(position);
		view.setPadding(10, 10, 10, 10);
		// For example time 10:00, title gold, amount 5 shows "10:00  gold  5"; a missing amount
		// shows 0 and a missing text shows nothing.
		view.setText(r.optString("time") + "  " + r.optString("title") + "  " + r.optInt("amount"));
		return view;
	}
}
