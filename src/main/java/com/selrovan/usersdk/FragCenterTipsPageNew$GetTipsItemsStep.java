package com.selrovan.usersdk;

import java.util.List;

/** What AccountRequester.requestTipsItems asks of the tips page: the category, and where its items go. */
interface FragCenterTipsPageNew$GetTipsItemsStep {

	String getCategoryId();

	void onItems(List items);
}
