/*
 * Collects device and app-usage statistics and posts them as JSON to one fixed HTTP endpoint from
 * background threads. checkTerminalHardFlag starts a hardware report until one succeeds.
 * checkTerminalSoftFlag repeats a software report once the last successful one is more than a week
 * old. Both decide from Base64 flags kept in device storage. reportAppInfo first reports how long
 * the previous session lasted, using its saved start time and the "end_time" preference that
 * SessionEndWatcher refreshes every 10 seconds, and then saves and reports the new session.
 * recordAcid asks SecureServiceClient for an acid value once, and AcidCallback stores it in the
 * private "acid" file that later channel ids are built from.
 */
package com.fentenix.pay.api.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.fentenix.openid.utils.Base64;
import com.fentenix.pay.api.android.statistics.AppInfo;
import com.fentenix.pay.mobile.iapppaysecservice.callback.ResultCallback;
import com.fentenix.pay.mobile.iapppaysecservice.service.SecureServiceClient;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtil;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.iapppaysecservice.utils.TimeUtil;
import com.fentenix.pay.mobile.protocol.request.AcidRequest;
import com.fentenix.pay.mobile.protocol.response.AcidResponse;
import com.fentenix.pay.mobile.protocol.response.BaseResponse;
import com.fentenix.pay.report.SessionReporter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields of its own; each nested worker gets the manager passed in and calls back into its
 * posting or file-writing methods.
 */
public class StatictiscManager {
   
    /**
     * Starts a hardware report unless the stored flag decodes to the literal "terminal_hard_flag",
     * which is the value HardwareReport saves after a 200 response, so an absent or different
     * value triggers a report on every call.
     */
    final void checkTerminalHardFlag(Activity ac) {
        String hardflag = "";
        String hardflagDecode = "";
        // 数据未被上报
        hardflag = DeviceInfoUtil.readFlag(ac, "terminal_hard_flag");
        // Decoding is skipped for a null flag, which leaves hardflagDecode unequal to the flag
        // name and so still counts as not reported.
        if (hardflag != null) {
            hardflagDecode = Base64.decode(hardflag);
        }
        // The condition comes down to this: report when the flag is empty or when it decodes to
        // anything other than the flag name.
        if (TextUtils.isEmpty(hardflag) || (!TextUtils.isEmpty(hardflag) && !"terminal_hard_flag".equals(hardflagDecode))) {
            new HardwareReport(this, ac).start();
        }
    }

    /**
     * The stored flag is the Base64 form of the time SoftwareReport sent. No flag, an undecodable
     * flag, or a time more than 604800 seconds old starts a new software report.
     */
    final void checkTerminalSoftFlag(Activity ac) {
        String time = DeviceInfoUtil.readFlag(ac, "terminal_soft_flag");
        try {
            // a stored value that cannot be decoded is treated as missing
            if (!TextUtils.isEmpty(time)) {
                // The boolean result is discarded; the call matters only if it throws, which sends
                // control to the catch below.
                isOverAWeek(Base64.decode(time));
            }
        } catch (Exception e) {
            // Clearing time makes the test below true, so a flag that cannot be decoded leads to a
            // fresh report instead of an exception.
            time = null;
        }
        // On the normal path the stored time is decoded a second time here to make the actual age
        // test.
        if (TextUtils.isEmpty(time) || (!TextUtils.isEmpty(time) && isOverAWeek(Base64.decode(time)))) {
            new SoftwareReport(this, ac).start();
        }
    }

    /**
     * Returns whole seconds from a "yyyy-MM-dd HH:mm:ss" time to now, parsed in the default time
     * zone. Integer division truncates, so 1999 ms counts as 1. A start in the future gives a
     * negative count, and a parse failure gives -1.
     */
    private static long secondsSince(String startTime) {
        long seconds = -1;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = new Date();
            Date bDate = df.parse(startTime);
            long diffInMs = (endDate.getTime() - bDate.getTime());
            seconds = diffInMs / 1000;
        } catch (Exception e) {
            Logger.debug(e.toString());
        }
        return seconds;
    }

    // is in secs
    private static long elapsedSeconds(String bTime, String eTime) {
        // Gives the seconds between two "yyyy-MM-dd HH:mm:ss" times, or -1 when either fails to
        // parse.
        long seconds = -1;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = df.parse(eTime);
            Date bDate = df.parse(bTime);
            long diffInMs = (endDate.getTime() - bDate.getTime());
            seconds = diffInMs / 1000;
            // Out-of-range spans become 0. For example, 10:00:00 to 10:20:00 gives 1200, but
            // 10:00:00 to 10:45:00 gives 2700, which is over 1800 and so becomes 0. The -1 from a
            // parse failure is never clamped, because the exception skips this line.
            if (seconds < 0 || seconds > 1800) {
                seconds = 0;
            }
        } catch (Exception e) {
            Logger.debug(e.toString());
        }
        return seconds;
    }

    /**
     * True only when strictly more than 604800 seconds have passed. An unparsable time gives -1
     * from secondsSince and therefore false.
     */
    private static boolean isOverAWeek(String startTime) {
        boolean isOver = false;
        long useTime = secondsSince(startTime);
        Logger.debug("TERMINAL4SOFT" + " useTime(default a week second 604800): " + useTime);
        if (useTime > 604800) {
            isOver = true;
        }
        return isOver;
    }

    /**
     * Gzips the JSON text, posts it with gzip headers and returns the HTTP status code, or -1 on
     * any exception. It blocks on network I/O and builds a new client per call, so it is called
     * from the report threads.
     */
    public int doPostByHex2byte(JSONObject data, String msg) {
        int statusCode = -1;
        try {
            String url = "http://stats.example:6690/useractive";
            HttpPost httpRequest = new HttpPost(url);
            String strResult = data.toString();
            Logger.debug(msg + ": " + strResult);
            byte[] zipStr = DeviceInfoUtil.gzip(strResult);
            ByteArrayEntity se = new ByteArrayEntity(zipStr);
            se.setContentEncoding("UTF-8");
            httpRequest.setEntity(se);
            httpRequest.addHeader("Content-Encoding", "gzip");
            httpRequest.addHeader("Content-Type", "application/x-gzip");
            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpResponse httpResponse = httpClient.execute(httpRequest);
            StatusLine statusLine = httpResponse.getStatusLine();
            statusCode = statusLine.getStatusCode();
            // The connection manager is shut down once the status has been read; the response body
            // is never consumed.
            httpClient.getConnectionManager().shutdown();
            if (statusCode == HttpStatus.SC_OK) {
                Logger.debug(msg + ":  success");
            } else {
                Logger.debug(msg + ": fail status: " + statusCode);
            }
        } catch (Exception e) {
            Logger.debug(e.toString());
            statusCode = -1;
        }
        return statusCode;
    }

    /**
     * Requests an acid only while no "acid" file exists. The request is asynchronous and the file
     * is created only in AcidCallback, so calls made before the callback arrives each send a
     * request.
     */
    public void recordAcid(final Activity ac, String acidPara) {
        if (!isAcidFileExist(ac)) {
            Logger.debug("\u6587\u4ef6\u4e0d\u5b58\u5728");
            AcidRequest acidRequest = new AcidRequest();
            String terminalid = DeviceInfoUtil.getTerminalId(ac);
            String hasAcid = PayUtil.getAcid(ac);
            acidRequest.setTerminalId(terminalid);
            acidRequest.setAcidPara(acidPara);
            String channel = DeviceInfoUtil.getChannelId(ac);
            // The channel id is the acid plus "+channel" unless the channel is empty or "0". For
            // example, acid "A1" with channel "7" gives "A1+7", and with channel "0" gives "A1".
            String channelid = !TextUtils.isEmpty(channel) && !"0".equals(channel) ? hasAcid + "+" + channel : hasAcid;
            acidRequest.setChannelId(channelid);
            SecureServiceClient.getInstance().sendRequest(ac, acidRequest, new AcidCallback(this, ac));
        } else {
            Logger.debug("acid\u6587\u4ef6\u5df2\u7ecf\u5b58\u5728");
        }
    }

    /**
     * Reads the private "acid" file into a buffer sized by available() and decodes it as UTF-8. If
     * opening or reading fails, the trace is printed and "" is returned.
     */
    public static String readAcidFromFile(Context context) {
        FileInputStream inputStream = null;
        String acid = "";
        try {
            inputStream = context.openFileInput("acid");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            acid = EncodingUtils.getString(buffer, HTTP.UTF_8);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("\u8bfb\u53d6\u6587\u4ef6\u5185\u5bb9\uff1a" + acid);
        return acid;
    }

    /**
     * Scans this app's private file list for an entry named exactly "acid".
     */
    public static boolean isAcidFileExist(Context context) {
        boolean isExist = false;
        String[] name = context.fileList();
        for (int i = 0; i < name.length; i++) {
            if (name[i].equals("acid")) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    // 保存acid
    public void writeAcidToFile(Activity context, String acid) {
        // Writes the acid's bytes in the platform default charset to the private "acid" file. The
        // output stream is opened only when the file does not already exist.
        try {
            FileOutputStream fos = null;
            if (!isAcidFileExist(context)) {
                fos = context.openFileOutput("acid", Context.MODE_PRIVATE);
                Logger.debug("\u521b\u5efaacid\u6587\u4ef6\u6210\u529f\uff01");
            }
            fos.write(acid.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            Logger.debug("can't create FileOutputStream");
        } catch (Exception e) {
            Logger.debug(e.toString());
        }
    }

    /**
     * Posts to the same endpoint as doPostByHex2byte, but sends the JSON uncompressed as UTF-8
     * text. It returns the status code, or -1 on any exception, and the session report threads use
     * it.
     */
    static int postUserActive(JSONObject data, String msg) {
        int statusCode = -1;
        try {
            HttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter("charset", HTTP.UTF_8);
            String url = "http://stats.example:6690/useractive";
            HttpPost httpRequest = new HttpPost(url);
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addHeader("charset", "UTF-8");
            Logger.debug(msg + " " + data.toString());
            StringEntity se = new StringEntity(data.toString(), "UTF-8");
            se.setContentEncoding("UTF-8");
            httpRequest.setEntity(se);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            StatusLine statusLine = httpResponse.getStatusLine();
            statusCode = statusLine.getStatusCode();
            httpClient.getConnectionManager().shutdown();
            if (statusCode == HttpStatus.SC_OK) {
                Logger.debug(msg + " success");
            } else {
                Logger.debug(msg + " fail status: " + statusCode);
            }
        } catch (Exception e) {
            Logger.debug(e.toString());
            statusCode = -1;
        }
        return statusCode;
    }

    /**
     * The order matters here: the previous session's record must be read from "app_flag" before
     * step 2 overwrites it with the new session.
     */
    final void reportAppInfo(final String appwaresid, final String appUserId, final Activity ac) {
        // 1. report the usage time of the previous session
        String appflag_old = null;
        appflag_old = DeviceInfoUtil.readData(ac, "app_flag");
        if (!TextUtils.isEmpty(appflag_old)) {
            AppInfo appInfo_old = new AppInfo();
            appInfo_old.parseJson(appflag_old);

            String begTime = appInfo_old.begtime;
            if (!TextUtils.isEmpty(begTime)) {
                SharedPreferences prefs = ac.getSharedPreferences("app_flag", Activity.MODE_PRIVATE);
                // end_time defaults to begTime, so when SessionEndWatcher has stored no end time
                // the two strings match and no previous-session report is sent.
                String endTime = prefs.getString("end_time", begTime);
                if (!begTime.equals(endTime)) {
                    Logger.debug("end time: " + endTime);
                    // The duration comes from elapsedSeconds, so a 20-minute session reports 1200,
                    // while anything over 1800 seconds or negative reports 0. begtime is cleared
                    // on the copy that gets sent.
                    appInfo_old.usetime = (int) elapsedSeconds(begTime, endTime);
                    appInfo_old.begtime = null;
                    new PreviousSessionReport(this, appInfo_old).start();
                }
            }
        }

        // 2. write the new applog data for next report
        AppInfo appInfo = new AppInfo();
        // Each report kind has its own msgtype: hardware uses 0, software uses 1 and session
        // records use 2.
        appInfo.msgtype = 2;
        appInfo.terminalid = DeviceInfoUtil.getTerminalId(ac);
        appInfo.waresid = appwaresid;
        appInfo.begtime = TimeUtil.getCurrentTime();
        appInfo.appversion = DeviceInfoUtil.getAppVersion(ac);
        // appuseseq is the DesProxy encryption of waresid, terminalid and begtime concatenated in
        // that order.
        appInfo.appuseseq = DesProxy
                .encrypt(appInfo.waresid + appInfo.terminalid + appInfo.begtime);

        // The channel id follows the same rule as in recordAcid, but the acid stored in the file
        // is preferred over PayUtil.getAcid.
        String acid = null;
        if (isAcidFileExist(ac)) {
            acid = readAcidFromFile(ac);
            String channelid = DeviceInfoUtil.getChannelId(ac);
            if (!TextUtils.isEmpty(channelid) && !"0".equals(channelid)) {
                appInfo.channelid = acid + "+" + channelid;
            } else {
                appInfo.channelid = acid;
            }

        } else {
            acid = PayUtil.getAcid(ac);
            String channelid = DeviceInfoUtil.getChannelId(ac);
            if (!TextUtils.isEmpty(channelid) && !"0".equals(channelid)) {
                appInfo.channelid = acid + "+" + channelid;
            } else {
                appInfo.channelid = acid;
            }
        }
        appInfo.appuserid = appUserId;
        try {
            // The record is saved before imsi, wifiid and nettype are set, so the copy read back
            // on the next call lacks them. deleteData followed by saveData replaces the previous
            // record.
            JSONObject data = appInfo.getJSONObject();
            DeviceInfoUtil.deleteData("app_flag", ac);
            DeviceInfoUtil.saveData(data.toString(), "app_flag", ac);
        } catch (Exception e) {
            Logger.debug(e.toString());
        }

        // These device fields are only added to the report sent now, never to the saved record.
        appInfo.imsi = DeviceInfoUtil.getImsi(ac);
        appInfo.basestationid = "";
        appInfo.wifiid = DeviceInfoUtil.getWifiId(ac);
        appInfo.nettype = DeviceInfoUtil.getNetType(ac);

        new SessionReport(this, appInfo, ac).start();
    }

    static class HardwareReport extends Thread
    {
        final StatictiscManager manager;
        final Activity activity;

        HardwareReport(StatictiscManager manager, Activity activity)
        {
            this.manager = manager;
            this.activity = activity;
        }

        // Reports the device's hardware once; the flag saved on success keeps it from being reported again
        @Override
        public void run() {
            try {
                // The saved flag is the Base64 of the flag name itself, which matches what
                // checkTerminalHardFlag compares after decoding. Any exception or a non-200 status
                // leaves the flag unset, so the next check retries.
                JSONObject data = new JSONObject();
                data.put("msgtype", 0);
                data.put("terminalid", DeviceInfoUtil.getTerminalId(activity));
                data.put("imei", DeviceInfoUtil.getImei(activity));
                data.put("imsi", DeviceInfoUtil.getImsi(activity));
                data.put("brand", Build.BRAND);
                data.put("model", Build.MODEL);
                data.put("hardware", Build.HARDWARE);
                if (manager.doPostByHex2byte(data, "TERMINAL4HARD") == HttpStatus.SC_OK) {
                    DeviceInfoUtil.saveData(Base64.encode("terminal_hard_flag"), "terminal_hard_flag", activity);
                }
            } catch (Exception e) {
                Logger.debug(e.toString());
            }
        }
    }

    static class SoftwareReport extends Thread
    {
        final StatictiscManager manager;
        final Activity activity;

        SoftwareReport(StatictiscManager manager, Activity activity)
        {
            this.manager = manager;
            this.activity = activity;
        }

        // Reports the device's software; the time saved on success as the flag makes the next report due a week later
        @Override
        public void run() {
            try {
                // The time is taken once, so the posted "time" and the saved flag are identical,
                // and the week until the next report is measured from this moment.
                String time = TimeUtil.getCurrentTime();
                JSONObject data = new JSONObject();
                data.put("msgtype", 1);
                data.put("terminalid", DeviceInfoUtil.getTerminalId(activity));
                data.put("osversion", Build.VERSION.RELEASE);
                data.put("sdkint", Build.VERSION.SDK_INT);
                data.put("appversion", DeviceInfoUtil.getAppVersion(activity));
                data.put("nettype", DeviceInfoUtil.getNetType(activity));
                data.put("time", time);
                if (manager.doPostByHex2byte(data, "TERMINAL4SOFT") == HttpStatus.SC_OK) {
                    DeviceInfoUtil.saveData(Base64.encode(time), "terminal_soft_flag", activity);
                }
            } catch (Exception e) {
                Logger.debug(e.toString());
            }
        }
    }

    static class AcidCallback
      implements ResultCallback
    {
        final StatictiscManager manager;
        final Activity activity;

        AcidCallback(StatictiscManager manager, Activity activity) {
            this.manager = manager;
            this.activity = activity;
        }

        /**
         * Has no body, so nothing is dismissed when the request finishes.
         */
        public void dismissPD()
        {
        }

        @Override
        public void onPostExeute(BaseResponse response)
        {
            // A result code of 0 is treated as success. The cast assumes that a response to an
            // AcidRequest is an AcidResponse. On failure no file is written, so a later recordAcid
            // sends the request again.
            if ((response != null) && (response.getResultCode() == 0)) {
                AcidResponse textResp = (AcidResponse) response;
                String acid = textResp.getAcid();
                Logger.debug("\u83b7\u53d6ACID\u6210\u529f acid:" + acid);
                manager.writeAcidToFile(activity, acid);
            } else {
                Logger.debug("\u83b7\u53d6ACID\u5931\u8d25:");
            }
        }

        /**
         * Has no body, so nothing is shown before the request runs.
         */
        @Override
        public void onPreExecute()
        {
        }
    }

    static class SessionReport extends Thread
    {
        final StatictiscManager manager;
        final AppInfo appInfo;
        final Activity activity;

        SessionReport(StatictiscManager manager, AppInfo appInfo, Activity activity)
        {
            this.manager = manager;
            this.appInfo = appInfo;
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                // If building the JSON fails, the post is skipped, but SessionReporter below still
                // runs.
                JSONObject data = appInfo.getJSONObject();
                StatictiscManager.postUserActive(data, "APPINFO:");
            } catch (JSONException e) {
                Logger.debug(e.toString());
            }
            // Runs after postUserActive has returned, whatever its status code.
            SessionReporter.getInstance().report(activity);
        }
    }

    static class SessionEndWatcher extends Thread
    {
        StatictiscManager manager;
        Activity activity;

        SessionEndWatcher(Activity activity, StatictiscManager manager)
        {
            this.activity = activity;
            this.manager = manager;
        }

        // Saves the current time as the session end every 10 seconds while this app's task is in front
        @Override
        public void run() {
            // One editor is reused for every pass of the loop, and commit() writes synchronously
            // each time.
            SharedPreferences.Editor edit = activity.getSharedPreferences("app_flag", Activity.MODE_PRIVATE).edit();
            while (true) {
                boolean isForeground = false;
                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the first task listed decides the outcome, because both branches of the
                // loop body break after the first entry.
                List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                    // The first task counts as this app's only when both its top and base
                    // activities belong to this package.
                    if ((!runningTaskInfo.topActivity.getPackageName().equals(activity.getPackageName())) || (!runningTaskInfo.baseActivity.getPackageName().equals(activity.getPackageName())))
                        break;
                    isForeground = true;
                    break;
                }
                // While in the foreground, the current time is stored as end_time every 10
                // seconds, so it trails the real end by up to 10 seconds. An interrupted sleep is
                // logged and the check repeats at once. The thread ends the first time the app is
                // not in front.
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

    static class PreviousSessionReport extends Thread
    {
        final StatictiscManager manager;
        final AppInfo appInfo;

        PreviousSessionReport(StatictiscManager manager, AppInfo appInfo)
        {
            this.manager = manager;
            this.appInfo = appInfo;
        }

        @Override
        public void run() {
            try {
                // Sends the previous session's record with its computed usetime. A JSON failure is
                // only logged, and no retry follows.
                JSONObject data = appInfo.getJSONObject();
                StatictiscManager.postUserActive(data, "APPINFO:");
            } catch (JSONException e) {
                Logger.debug(e.toString());
            }
        }
    }
}
