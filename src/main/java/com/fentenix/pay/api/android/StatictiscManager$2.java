package com.fentenix.pay.api.android;

import android.app.Activity;
import android.os.Build;

import com.fentenix.openid.utils.Base64;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtil;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.iapppaysecservice.utils.TimeUtil;

import org.json.JSONObject;

class StatictiscManager$2 extends Thread
{
    final StatictiscManager manager;
    final Activity activity;

    StatictiscManager$2(StatictiscManager manager, Activity activity)
    {
        this.manager = manager;
        this.activity = activity;
    }

    // Reports the device's software; the time saved on success as the flag makes the next report due a week later
    @Override
    public void run() {
        try {
            String time = TimeUtil.getCurrentTime();
            JSONObject data = new JSONObject();
            data.put("msgtype", 1);
            data.put("terminalid", DeviceInfoUtil.getTerminalId(activity));
            data.put("osversion", Build.VERSION.RELEASE);
            data.put("sdkint", Build.VERSION.SDK_INT);
            data.put("appversion", DeviceInfoUtil.getAppVersion(activity));
            data.put("nettype", DeviceInfoUtil.getNetType(activity));
            data.put("time", time);
            if (manager.doPostByHex2byte(data, "TERMINAL4SOFT") == 200) {
                DeviceInfoUtil.saveData(Base64.encode(time), "terminal_soft_flag", activity);
            }
        } catch (Exception e) {
            Logger.debug(e.toString());
        }
    }
}
