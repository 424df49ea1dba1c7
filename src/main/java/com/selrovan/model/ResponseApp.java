/*
 * Plain holder of one app-list page, with the apps in an untyped list.
 */
package com.selrovan.model;

import java.util.List;

/** One page of the app list: the apps (AppAsset) and where the next page starts of how many. */
public class ResponseApp {
	public int nextStart;
	public int totalSize;
	public List apps;
}
