/*
 * Gathers device and app facts for the pay requests: telephony ids, the manifest channel, the app
 * version, the Wi-Fi BSSID and the network type. Most lookups catch their own failures and return
 * a fixed fallback instead of throwing. It also keeps strings in one private preferences file and
 * can gzip text.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public final class DeviceInfoUtil {

    /**
     * Returns the telephony device id. When that id is null, or the lookup throws (for example,
     * without the phone permission), it returns fifteen zeros. The result is never null, and every
     * such device shares that one terminal id.
     */
    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
        return "000000000000000";
    }

    // The terminal is known by its IMEI
    public static String getTerminalId(Context context) {
        return getImei(context);
    }

    public static String getImsi(Context context) {
        try {
            // Same pattern for the subscriber id, except that the fallback here is an empty
            // string.
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            if (imsi != null) {
                return imsi;
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
        return "";
    }

    // The app's channel from its manifest meta-data "CHANNEL_ID", "0" when it names none
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL_ID") != null) {
                // String.valueOf keeps a numeric channel such as 12 readable as "12".
                return String.valueOf(info.metaData.get("CHANNEL_ID"));
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
        return "0";
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName can itself be null when the manifest sets none; only a failed lookup
            // gives the empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.d(e.toString());
            return "";
        }
    }

    // The BSSID of the Wi-Fi network the device is joined to, "" when none
    public static String getWifiId(Context context) {
        try {
            // Taking the Wi-Fi service from the application context keeps it from holding on to an
            // activity.
            String bssid = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getBSSID();
            return bssid == null ? "" : bssid;
        } catch (Exception e) {
            Logger.d(e.toString());
            return "";
        }
    }

    public static String getNetType(Context context) {
        // There is no try block here, so any exception from the lookup reaches the caller. With no
        // active network the result is empty; otherwise it is the type name, such as WIFI or
        // MOBILE.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /**
     * All the stored values live in the single private preferences file terminal_info, which the
     * methods below share.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("terminal_info", Context.MODE_PRIVATE);
    }

    /**
     * A flag is just a stored string under its name, so readFlag and readData read the same keys.
     */
    public static String readFlag(Context context, String name) {
        return readData(context, name);
    }

    public static String readData(Context context, String key) {
        // Returns null when the key was never saved or has been deleted.
        return prefs(context).getString(key, null);
    }

    public static void saveData(String data, String key, Context context) {
        // commit writes synchronously and blocks until the change is on disk.
        prefs(context).edit().putString(key, data).commit();
    }

    public static void deleteData(String key, Context context) {
        prefs(context).edit().remove(key).commit();
    }

    public static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(out);
        zip.write(text.getBytes("UTF-8"));
        // Closing the GZIP stream writes its trailer; calling toByteArray before close would give
        // an incomplete stream.
        zip.close();
        return out.toByteArray();
    }
}
