/*
 * Checks the runtime environment before a payment starts: whether the caller runs on a thread
 * named main, whether the host app's manifest requests every permission in a fixed list, and
 * whether an active network is connected. The methods are static and keep no state apart from the
 * permission list. That list is filled once in the static initializer and only read afterwards.
 */
package com.bramelio.plugin.net;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class EnvironmentChecks {
    /**
     * Read-only after class initialization; hasRequiredPermissions passes only when every entry
     * appears among the app's requested permissions.
     */
    private static ArrayList requiredPermissions = new ArrayList();

    static {
        requiredPermissions.add("android.permission.INTERNET");
        requiredPermissions.add("android.permission.ACCESS_NETWORK_STATE");
        requiredPermissions.add("android.permission.CHANGE_NETWORK_STATE");
        requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        requiredPermissions.add("android.permission.READ_PHONE_STATE");
        requiredPermissions.add("android.permission.ACCESS_WIFI_STATE");
    }

    /**
     * Compares the current thread's name with "main", ignoring case, so any other thread given
     * that name would also pass.
     */
    public static boolean isMainThread() {
        return Thread.currentThread().getName()
                .equalsIgnoreCase("main");
    }

    public static boolean hasRequiredPermissions(Activity activity) {
        try {
            String[] requestedPermissions = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            Iterator iterator = requiredPermissions.iterator();

            int matched;

            // The break counts each required permission at most once, so the count equals the list
            // size only when every entry is requested; e.g. five of six found gives 5 != 6 and
            // false.
            for (matched = 0; iterator.hasNext(); ) {
                String required = (String) iterator.next();
                for (int index = 0; index < requestedPermissions.length; ++index) {
                    if (requestedPermissions[index].equalsIgnoreCase(required)) {
                        ++matched;
                        break;
                    }
                }
            }


            return matched == requiredPermissions.size();
        } catch (Exception e) {
            // Any failure yields false. This includes a failed package lookup, or a null
            // requestedPermissions array when the manifest requests nothing, which throws
            // NullPointerException at the length check.
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean result;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            result = false;
        } else if (connectivityManager.getActiveNetworkInfo() == null) {
            result = false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // True only when the active network reports connected; a network that is merely
            // present gives false.
            result = networkInfo.isConnected();
        }
        return result;

    }
}
