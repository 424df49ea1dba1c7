/*
 * Reads a per-app setting from the app's own manifest meta-data.
 */
package com.fentenix.pay.api.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

public final class PayUtil {

    // The ACID the app ships in its manifest meta-data "ACID", "" when it has none
    public static String getAcid(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("ACID") != null) {
                // String.valueOf keeps a value the manifest stores as a number, such as 123,
                // readable as "123".
                return String.valueOf(info.metaData.get("ACID"));
            }
        } catch (Exception e) {
            // A failed lookup, such as an unknown package name, is only logged and falls through
            // to the empty result.
            Logger.debug(e.toString());
        }
        return "";
    }
}
