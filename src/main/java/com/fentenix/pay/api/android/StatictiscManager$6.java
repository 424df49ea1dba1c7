package com.fentenix.pay.api.android;

import com.fentenix.pay.api.android.statistics.AppInfo;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class StatictiscManager$6 extends Thread
{
    final StatictiscManager manager;
    final AppInfo appInfo;

    StatictiscManager$6(StatictiscManager manager, AppInfo appInfo_old)
    {
        this.manager = manager;
        this.appInfo = appInfo_old;
    }

    @Override
    public void run() {
        try {
            JSONObject data = appInfo.getJSONObject();
            StatictiscManager.postUserActive(data, "APPINFO:");
        } catch (JSONException e) {
            Logger.debug(e.toString());
        }
    }
}
