/*
 * One callback, with no argument or result, that ZCListView invokes.
 */
package com.selrovan.usersdk;

/** Told by ZCListView when the list is shown and each time it is pulled down from its top. */
public interface OnRefreshListener {
	void onRefresh();
}
