package com.fentenix.pay.api.android;

import android.app.Activity;

import com.fentenix.pay.api.android.statistics.AppInfo;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.report.SessionReporter;

import org.json.JSONException;
import org.json.JSONObject;

class StatictiscManager$4 extends Thread
{
    final StatictiscManager manager;
    final AppInfo appInfo;
    final Activity activity;

    StatictiscManager$4(StatictiscManager manager, AppInfo appInfo, Activity activity)
    {
        this.manager = manager;
        this.appInfo = appInfo;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            JSONObject data = appInfo.getJSONObject();
            StatictiscManager.postUserActive(data, "APPINFO:");
        } catch (JSONException e) {
            Logger.debug(e.toString());
        }
        SessionReporter.getInstance().report(activity);
    }
}
