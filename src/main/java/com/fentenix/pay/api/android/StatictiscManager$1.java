package com.fentenix.pay.api.android;

import android.app.Activity;
import android.os.Build;

import com.fentenix.openid.utils.Base64;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtil;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import org.json.JSONObject;

class StatictiscManager$1 extends Thread
{
    final StatictiscManager manager;
    final Activity activity;

    StatictiscManager$1(StatictiscManager manager, Activity activity)
    {
        this.manager = manager;
        this.activity = activity;
    }

    // Reports the device's hardware once; the flag saved on success keeps it from being reported again
    @Override
    public void run() {
        try {
            JSONObject data = new JSONObject();
            data.put("msgtype", 0);
            data.put("terminalid", DeviceInfoUtil.getTerminalId(activity));
            data.put("imei", DeviceInfoUtil.getImei(activity));
            data.put("imsi", DeviceInfoUtil.getImsi(activity));
            data.put("brand", Build.BRAND);
            data.put("model", Build.MODEL);
            data.put("hardware", Build.HARDWARE);
            if (manager.doPostByHex2byte(data, "TERMINAL4HARD") == 200) {
                DeviceInfoUtil.saveData(Base64.encode("terminal_hard_flag"), "terminal_hard_flag", activity);
            }
        } catch (Exception e) {
            Logger.debug(e.toString());
        }
    }
}
