/*
 * Builds a ListView of the given accounts as the whole content and passes each tap on to the
 * listener given at construction.
 */
package com.selrovan.usersdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/** The sub-accounts of the logged-in user (Account items, shown by name); choosing one closes it. */
class SubAccountDialog extends Dialog implements AdapterView.OnItemClickListener {
	final AdapterView.OnItemClickListener listener;

	SubAccountDialog(Context context, List accounts, AdapterView.OnItemClickListener listener) {
		super(context);
		this.listener = listener;
		setTitle("切换账号");
		ListView list = new ListView(context);
		// ArrayAdapter shows each item's toString(), so Account's text decides what a row reads.
		list.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, accounts));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Dismissed first, so the dialog is gone before the listener starts its login.
		dismiss();
		listener.onItemClick(parent, view, position, id);
	}
}
