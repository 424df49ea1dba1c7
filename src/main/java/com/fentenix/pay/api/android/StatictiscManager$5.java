package com.fentenix.pay.api.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.SharedPreferences;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.iapppaysecservice.utils.TimeUtil;

import java.util.List;

class StatictiscManager$5 extends Thread
{
    StatictiscManager manager;
    Activity activity;

    StatictiscManager$5(Activity activity, StatictiscManager manager)
    {
        this.activity = activity;
        this.manager = manager;
    }

    // Saves the current time as the session end every 10 seconds while this app's task is in front
    @Override
    public void run() {
        SharedPreferences.Editor edit = activity.getSharedPreferences("app_flag", Activity.MODE_PRIVATE).edit();
        while (true) {
            boolean isForeground = false;
            ActivityManager am = (ActivityManager) activity.getSystemService("activity");
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                if ((!runningTaskInfo.topActivity.getPackageName().equals(activity.getPackageName())) || (!runningTaskInfo.baseActivity.getPackageName().equals(activity.getPackageName())))
                    break;
                isForeground = true;
                break;
            }
            if (isForeground) {
                try {
                    edit.putString("end_time", TimeUtil.getCurrentTime());
                    edit.commit();
                    Thread.sleep(10000L);
                } catch (Exception e) {
                    Logger.debug(e.toString());
                }
            }
            else break;
        }
    }
}
