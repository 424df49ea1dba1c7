package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceInfoUtil {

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
}
