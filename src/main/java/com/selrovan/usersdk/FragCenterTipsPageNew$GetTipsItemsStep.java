package com.selrovan.usersdk;

/** Hears AccountRequester.requestTipsItems: the tips items of the category that it names. */
interface FragCenterTipsPageNew$GetTipsItemsStep extends RequestCallback {

	String getCategoryId();
}
