/*
 * Every lookup goes through reflection on the package name, so setPkgName must run first, as both
 * activities do in onCreate.
 */
package com.selrovan.usersdk;

/**
 * Resource ids by name, read from the R class of the package that setPkgName gives (the host
 * app's), so the SDK's screens find their layouts and views in whichever app embeds them.
 */
public class Res {

	private static String pkgName;

	public static void setPkgName(String name) {
		pkgName = name;
	}

	public static String getPkgName() {
		return pkgName;
	}

	/** The id of resource name of the given type ("id", "layout", "string", ...); 0 if none. */
	public static int getResId(String type, String name) {
		try {
			// For example type id, name yyh_center_pager reads the static int yyh_center_pager of
			// the package's R$id class; a missing class or field answers 0.
			return Class.forName(pkgName + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
