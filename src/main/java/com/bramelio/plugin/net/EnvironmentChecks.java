package com.bramelio.plugin.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class EnvironmentChecks {
    private static ArrayList requiredPermissions = new ArrayList();

    static {
        requiredPermissions.add("android.permission.INTERNET");
        requiredPermissions.add("android.permission.ACCESS_NETWORK_STATE");
        requiredPermissions.add("android.permission.CHANGE_NETWORK_STATE");
        requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        requiredPermissions.add("android.permission.READ_PHONE_STATE");
        requiredPermissions.add("android.permission.ACCESS_WIFI_STATE");
    }

    public static boolean isMainThread() {
        return Thread.currentThread().getName()
                .equalsIgnoreCase("main");
    }

    public static boolean hasRequiredPermissions(Activity activity) {
        boolean result = false;
        try {
            String[] requestedPermissions = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 4096).requestedPermissions;
            Iterator iterator = requiredPermissions.iterator();

            int matched;

            for (matched = 0; iterator.hasNext(); ) {
                String required = (String) iterator.next();
                String[] permissions;
                int count = (permissions = requestedPermissions).length;
                for (int index = 0; index < count; ++index) {
                    String permission = permissions[index];
                    if (permission.equalsIgnoreCase(required)) {
                        ++matched;
                        break;
                    }
                }
            }


            boolean allPresent = matched == requiredPermissions.size();
            return  allPresent;
        } catch (Exception e) {
            result = false;

        }

        return  result;


    }

    public static boolean isNetworkAvailable(Context context) {
        boolean result;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            result = false;
        } else if (connectivityManager.getActiveNetworkInfo() == null) {
            result = false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            boolean connected = networkInfo.isConnected();
            result = connected;
        }
        return result;

    }
}
