/*
 * Data holder with no methods; its package-private fields are reachable only from this package.
 */
package com.selrovan.usersdk;

public class AppAsset {

	long id;
	String name;
	String packageName;
	String versionName;
	String downloadUrl;
	String md5;
	String iconUrl;
	long size;

}
