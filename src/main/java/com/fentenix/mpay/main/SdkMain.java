/*
 * Loads a payment SDK that is shipped as a jar and instantiates its entry class as an IPayManager.
 * startInit picks a storage root and compares three SDK copies: a zip bundled with the app, a
 * downloaded public copy, and the app's working copy. It then loads main.jar from the working copy
 * through a DexClassLoader. If no working copy exists, it starts DownLoadService and has
 * InitHandler check every five seconds until the downloaded copy validates, then copies and loads
 * it. startPay either calls the loaded manager at once or shows a spinner and polls the shared
 * state field once per second.
 */
package com.fentenix.mpay.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import com.fentenix.mpay.downmgr.DownLoadService;
import com.fentenix.mpay.downmgr.HttpDownload;
import com.fentenix.mpay.downmgr.SDKInfo;
import com.fentenix.mpay.filemgr.FilesUpdate;
import com.fentenix.mpay.ifmgr.IPayManager;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.secmgr.EncTool;
import com.fentenix.mpay.secmgr.FileHelper;
import com.fentenix.mpay.secmgr.SDKSec;
import com.fentenix.mpay.tools.Constants;
import com.fentenix.mpay.tools.LoggerUtil;
import com.fentenix.pay.mobile.ui.stats.StatsAgent;
import com.fentenix.pay.mobile.ui.activity.PayProgressDialog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.List;

public class SdkMain {
    /**
     * Lazily created by getInstance.
     */
    private static SdkMain m_SdkMain;
    public IPayResultCallback m_iAppCallbackListener;
    public IPayManager m_IPayManager;
    Activity actContext;
    public Context appContext;
    public String mPayJson;
    public int mActSdkType;
    public String mWaresID;
    public String platformID;
    private String mCurDowningVer;
    /**
     * Created in the constructor with no Looper argument, so it is bound to the looper of the
     * thread that constructs SdkMain, and message 1 is always handled on that thread.
     */
    private InitHandler mHandler;
    private FilesUpdate update;
    private DexClassLoader dexLoader;
    public int mSdkType;
    /**
     * Takes four values in this code: 0 at the start of startInit, 1 while waiting for an SDK, 2
     * once loadInit has initialised a manager, and 3 when loadJar threw. The wait loop in startPay
     * decides from it alone.
     */
    public int state;
    PayProgressDialog m_pDialog;
    /**
     * startPay's poll fails once timeCount exceeds this. At one poll per second that is about 21
     * seconds of waiting.
     */
    private static final int TIMECOUNT = 20;
    int timeCount = 0;
    /**
     * Passed to every startpay call and cleared after the first call that reaches a manager.
     */
    public boolean isFirstEntry = true;
    private String phoneResolution = "320*480";

    public static boolean isCharge = false;
    public static boolean isCpCharge = false;
    public static boolean isMini = false;

    /**
     * Acts only on message 1, the periodic check for a finished download. Every other message is
     * ignored.
     */
    class InitHandler extends Handler {
        InitHandler() {
        }

        @Override
        public void handleMessage(Message handleMsg) {
            switch (handleMsg.what) {
                case 1:
                    // Poll for the downloaded SDK on a worker thread that has its own looper
                    new Thread() {
                        @Override
                        public void run() {
                            // The looper is prepared before pub2Appsdk so that code reached from
                            // it can create Handlers on this worker thread.
                            Looper.prepare();
                            SdkMain.this.pub2Appsdk();
                            if (SdkMain.this.state != 2) {
                                // nothing was loaded on this thread: its looper ends, the next check gets a new one
                                Looper.myLooper().quit();
                            }
                            // If quit was already called, loop returns at once and the thread
                            // ends. When state is 2 it keeps looping, which keeps this thread
                            // alive.
                            Looper.loop();
                        }
                    }.start();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Builds a non-cancelable dialog whose only button closes it. It needs a live Activity and
     * must run on a thread with a looper, normally the UI thread.
     */
    final void alertError(Activity context, String strError) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(strError);
        builder.setTitle("提示信息");
        builder.setPositiveButton("确定", null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Only sdkType 0 or 1 passes. As a side effect it sets the global Constants.SD_PATH. The
     * external storage root is used only when storage is mounted with at least 10 MB free;
     * otherwise the internal files directory is used.
     */
    private boolean checkValid(Activity context, int sdkType) {
        if (sdkType == 0 || sdkType == 1) {
            // An innerType of -1 means no bundled zip, so a mismatch fails only when a bundled zip
            // exists. For example, sdkType 1 with innerType 0 alerts and returns false, while
            // sdkType 1 with innerType -1 continues.
            int innerType = this.update.getInnerType(context.getApplicationContext());
            LoggerUtil.e("内置zip文件横竖屏类型：" + innerType + "(-1 为没有内置版本,0为横屏的内置版本，1为竖屏的内置版本)", "inner zip screentype：" + innerType);
            if (innerType != sdkType && innerType != -1) {
                alertError(context, "内置SDK横竖屏类型与init横竖屏参数不符");
                return false;
            }
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Constants.SD_PATH = this.appContext.getFilesDir().getAbsolutePath() + File.separator;
                LoggerUtil.e("无T卡,SDK根目录路径改为: " + Constants.SD_PATH, "");
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING)) {
                LoggerUtil.e("T卡未准备好,请稍后再试!", "T卡未准备好,请稍后再试!");
                Constants.SD_PATH = this.appContext.getFilesDir().getAbsolutePath() + File.separator;
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {
                LoggerUtil.e("没有检测到T卡或者您的T卡为存储模式!", "没有检测到T卡或者您的T卡为存储模式!");
                Constants.SD_PATH = this.appContext.getFilesDir().getAbsolutePath() + File.separator;
            } else if (!isAvaiableSpace(10)) {
                LoggerUtil.e("T卡空间不能小于10MB!", "T卡空间不能小于10MB!");
                Constants.SD_PATH = this.appContext.getFilesDir().getAbsolutePath() + File.separator;
            } else {
                Constants.SD_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
            }
            // Logged on every branch, including those that fell back to the internal files
            // directory.
            LoggerUtil.e("有T卡，T卡SDK根目录为: " + Constants.SD_PATH, "T card sdk folder: " + Constants.SD_PATH);
            return true;
        }
        alertError(context, "横竖屏类型参数sdkType只能为0或1");
        return false;
    }

    /**
     * Runs two promotions in order: bundled zip to public copy, then public copy to working
     * directory. The public info is fetched after the first step rather than taken from
     * pubSdkVersion. A copy made in step one can therefore be compared against appSdkVersion in
     * the same call.
     */
    private void compareVersion(String innerZipVersion, String appSdkVersion, String pubSdkVersion) {
        if (FileHelper.isNewer(innerZipVersion, pubSdkVersion)) {
            LoggerUtil.e("INNER_SDK 比 PUB_SDK 新，拷贝到T卡!", "INNER_SDK is newer then PUB_SDK, copy to t card");
            // The existing public copy is removed before the copy and removed again if the copy
            // fails. Both calls use the bundled zip's screen type, not mSdkType.
            SDKSec.pubSDKdestroy(this.update.getInnerType(this.appContext));
            boolean updateSuc = this.update.updatePub(this.appContext, this.update.getInnerType(this.appContext));
            if (!updateSuc) {
                SDKSec.pubSDKdestroy(this.update.getInnerType(this.appContext));
                LoggerUtil.e("INNER_SDK 拷贝到 PUB_SDK 失败!", "INNER_SDK copy to PUB_SDK failed");
            } else {
                LoggerUtil.e("INNER_SDK 拷贝到 PUB_SDK 成功!", "INNER_SDK copy to PUB_SDK success");
            }
        }
        SDKInfo pubSdkInfo = HttpDownload.getDownloadedSDKInfo(this.mSdkType);
        if (FileHelper.isNewer(pubSdkInfo.version, appSdkVersion)) {
            LoggerUtil.e("PUB_SDK 比 APP_SDK 新,拷贝到app", "PUB_SDK is newer then APP_SDK,copy to app");
            try {
                boolean updateSuc2 = this.update.updateWorkDir(this.appContext, pubSdkInfo.version, this.mSdkType);
                if (!updateSuc2) {
                    LoggerUtil.e("PUB_SDK 更新到 APP失败!", "PUB_SDK update to app failed");
                } else {
                    LoggerUtil.e("PUB_SDK 拷贝到 APP_SDK 成功!", "PUB_SDK copy to APP_SDK success");
                }
            } catch (Exception e) {
                LoggerUtil.e(e.toString(), e.toString());
            }
        }
    }

    /**
     * Loads SDK/main.jar under getMainPath(). Optimised dex output goes to the app-private "dex"
     * directory, and native libraries are searched for in the SDK directory. The app's class
     * loader is the parent, so under normal parent-first delegation any class the app already
     * contains is taken from the app. The loader is kept in dexLoader for reuse by loadInit.
     */
    private DexClassLoader getDexLoader() {
        String mainPath = getMainPath();
        String sdkPath = mainPath + "SDK";
        String SDK_path = mainPath + "SDK" + File.separator + "main.jar";
        LoggerUtil.e("JarPath = " + SDK_path, null);
        this.dexLoader = new DexClassLoader(SDK_path, this.appContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), sdkPath, this.appContext.getClassLoader());
        return this.dexLoader;
    }

    /**
     * Synchronized, so concurrent first calls still create a single shared instance.
     */
    public static synchronized SdkMain getInstance() {
        if (m_SdkMain == null) {
            m_SdkMain = new SdkMain();
        }
        return m_SdkMain;
    }

    /**
     * Computes free megabytes as block size times available blocks, divided by 1,048,576 with
     * rounding down. For example, 4096-byte blocks with 3000 available gives 12,288,000 bytes,
     * which is 11 MB, so a request for 10 returns true. It returns false whenever storage is not
     * mounted.
     */
    public static boolean isAvaiableSpace(int sizeMb) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long avaiableSpare = (blockSize * statFs.getAvailableBlocks()) / 1048576;
            LoggerUtil.e("T卡有效空间为: " + avaiableSpare + "MB", "T card leave space is: " + avaiableSpare + "MB");
            return sizeMb <= avaiableSpare;
        }
        return false;
    }

    /**
     * Returns true on the first running service whose class name matches DownLoadService, ignoring
     * case. An empty list gives false.
     */
    private boolean isServiceStart(Context context) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        boolean isWork = false;
        int i = 0;
        while (true) {
            if (i >= runningService.size()) {
                break;
            } else if (!DownLoadService.class.getName().equalsIgnoreCase(runningService.get(i).service.getClassName())) {
                i++;
            } else {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * Loads the fixed entry class through the given loader and creates it with its no-argument
     * constructor. Any failure, including a failed cast to IPayManager, logs the error, sets state
     * to 3 and returns null. Setting state 3 is what ends startPay's wait early.
     */
    private IPayManager loadJar(DexClassLoader libLoader) {
        try {
            Class<?> clsMSdkEntry = libLoader.loadClass("com.fentenix.pay.api.android.PayProxy");
            if (clsMSdkEntry != null) {
                return (IPayManager) clsMSdkEntry.newInstance();
            }
            return null;
        } catch (Exception e) {
            LoggerUtil.e("加载MAIN_CLASS异常!! " + e.toString(), "load MAIN_CLASS error   loadJar()");
            this.state = 3;
            return null;
        }
    }

    /**
     * Called from startPay's poll once state is 2. With no manager it reports code 1011 with empty
     * strings to the app's callback and sends the log; otherwise it starts payment and clears
     * isFirstEntry.
     */
    final void loadStartPay() {
        if (this.m_IPayManager == null) {
            this.m_iAppCallbackListener.onPayResult(1011, "", "");
            LoggerUtil.e("########loadStartPay m_IPayManager为空", "########loadStartPay m_IPayManager is empty");
            LoggerUtil.sendLog();
        } else {
            this.m_IPayManager.startpay(this.actContext, this.isFirstEntry, this.mPayJson, this.mHandler, this.m_iAppCallbackListener);
            this.isFirstEntry = false;
        }
    }

    /**
     * Runs on the worker thread started by InitHandler. If the public copy validates and its zip
     * exists, it copies that copy into the working directory and loads it. Success sets
     * mActSdkType, and loadInit sets state 2. A valid copy with no zip, or a failed copy,
     * schedules no further check.
     */
    final void pub2Appsdk() {
        boolean isPubSdkOk = SDKSec.isPubSdkValid(HttpDownload.getDownloadedSDKInfo(this.mSdkType));
        LoggerUtil.e("循环检查是否更新完成: " + isPubSdkOk, "check pub updated success regularly: " + isPubSdkOk);
        if (isPubSdkOk) {
            SDKInfo newPubSdkInfo = HttpDownload.getDownloadedSDKInfo(this.mSdkType);
            File newSDKzip = new File(this.update.getPubzipPath(this.mSdkType));
            if (newSDKzip.exists()) {
                try {
                    boolean bSuccess = this.update.updateWorkDir(this.appContext, newPubSdkInfo.version, this.mSdkType);
                    if (bSuccess) {
                        this.mActSdkType = this.mSdkType;
                        loadInit();
                    }
                } catch (Exception e) {
                    LoggerUtil.e(e.toString(), e.toString());
                }
            }
        } else {
            LoggerUtil.e("重试次数: 第 " + DownLoadService.mRetryCount + " 次", "retry:  " + DownLoadService.mRetryCount + " time");
            // Once the download service's retry count reaches its maximum, no further message is
            // sent. Polling then stops with state left at 1, and startPay's wait times out.
            if (DownLoadService.mRetryCount < DownLoadService.MAX_ERROR_RETRY_COUNT) {
                if (!isServiceStart(this.appContext)) {
                    LoggerUtil.e("下载服务未启动，启动服务开始下载!", "download service has not started,start download");
                    startService(this.mCurDowningVer);
                }
                // mHandler is bound to the constructing thread's looper, so the next check is
                // dispatched there and starts a fresh worker thread.
                this.mHandler.sendEmptyMessageDelayed(1, 5000L);
            }
        }
    }

    /**
     * Uses actContext, so startInit must already have set it. version is whatever was last
     * recorded and may be empty or null.
     */
    private void startService(String version) {
        LoggerUtil.e("下载服务未启动，现在启动开始下载!", "download service not started,start it");
        Intent intent = new Intent(this.actContext, DownLoadService.class);
        intent.putExtra("app_newest_ver", version);
        intent.putExtra("app_type", this.mSdkType);
        intent.putExtra("app_platformid", this.platformID);
        intent.putExtra("phone_resolution", this.phoneResolution);
        intent.putExtra("wares_id", this.mWaresID);
        intent.setAction("action_check_update");
        this.actContext.startService(intent);
    }

    /**
     * Shows m_pDialog as a non-cancelable spinner with the given message. startPay must create the
     * dialog first.
     */
    private void updateContext(Activity act, String msg) {
        this.m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.m_pDialog.setMessage(msg);
        this.m_pDialog.setIndeterminate(false);
        this.m_pDialog.setCancelable(false);
        this.m_pDialog.show();
    }

    /**
     * Returns filesDir/platformID with a trailing separator. mkdir creates only the last level,
     * and its result is not checked.
     */
    public String getMainPath() {
        String SDK_path = this.appContext.getFilesDir().getAbsolutePath() + File.separator + this.platformID;
        File dirSDK = new File(SDK_path);
        if (!dirSDK.exists()) {
            dirSDK.mkdir();
        }
        return SDK_path + File.separator;
    }

    /**
     * Same base directory plus SDK/, the directory from which getDexLoader reads main.jar.
     */
    public String getSDKPath() {
        String SDK_path = this.appContext.getFilesDir().getAbsolutePath() + File.separator + this.platformID;
        File dirSDK = new File(SDK_path);
        if (!dirSDK.exists()) {
            dirSDK.mkdir();
        }
        String SDK_path2 = SDK_path + File.separator + "SDK";
        File sdkSDK = new File(SDK_path2);
        if (!sdkSDK.exists()) {
            sdkSDK.mkdir();
        }
        return SDK_path2 + File.separator;
    }

    /**
     * Same base directory plus SDK_tmp/, created if absent.
     */
    public String getTmpSDKPath() {
        String SDK_path = this.appContext.getFilesDir().getAbsolutePath() + File.separator + this.platformID;
        File dirSDK = new File(SDK_path);
        if (!dirSDK.exists()) {
            dirSDK.mkdir();
        }
        String SDK_path_tmp = SDK_path + File.separator + "SDK_tmp";
        File tmpSdkSDK = new File(SDK_path_tmp);
        if (!tmpSdkSDK.exists()) {
            tmpSdkSDK.mkdir();
        }
        return SDK_path_tmp + File.separator;
    }

    public SdkMain() {
        this.platformID = "fentenix";
        // Stays -1 until some SDK copy has been copied into the working directory and loaded.
        this.mActSdkType = -1;
        this.m_IPayManager = null;
        this.phoneResolution = "320*480";
        this.state = 0;
        this.mHandler = new InitHandler();
        this.update = new FilesUpdate();
        this.dexLoader = null;
        this.mSdkType = 0;
    }

    /**
     * Starts StatsAgent and records the "init" event before delegating with a null platformID.
     */
    public void init(Activity act, int sdkType, String waresID) {
        StatsAgent.init(act, waresID);
        StatsAgent.onEvent("init", null);
        init(act, sdkType, waresID, null);
    }

    /**
     * The platformID parameter is passed only to LoggerUtil and the manager; the platformID field
     * is left unchanged.
     */
    public void init(Activity act, int sdkType, String waresID, String platformID) {
        LoggerUtil.initEnv(act, sdkType, waresID, platformID);
        Context app = act.getApplicationContext();
        try {
            // Tries to find the entry class in the app's own class loader. If it is found,
            // m_IPayManager is set, and startInit later skips the download and copy steps
            // entirely.
            this.m_IPayManager = (IPayManager) app.getClassLoader().loadClass("com.fentenix.pay.api.android.PayProxy").newInstance();
            LoggerUtil.e("调试模式,直接调用代码!!!!!!!!!!!!!!!!!!!!!", "debug mode!!!!!!!!!!!!!!");
        } catch (Exception e) {
            LoggerUtil.e("调试模式,直接调用代码抛出异常!!!" + e.toString(), "debug mode error!!!!!!!  init");
        }
        this.mSdkType = sdkType;
        if (this.m_IPayManager != null) {
            // Uses the four-argument init, whereas loadInit uses the two-argument form.
            this.m_IPayManager.init(act, waresID, sdkType, platformID);
        }
    }

    /**
     * Reuses an existing manager, or else an existing loader, and builds a new loader only when
     * neither exists. state becomes 2 only when a manager is present. After a loadJar failure,
     * state keeps the 3 that loadJar set.
     */
    public void loadInit() {
        if (this.m_IPayManager == null) {
            if (this.dexLoader != null) {
                this.m_IPayManager = loadJar(this.dexLoader);
            } else {
                this.dexLoader = getDexLoader();
                this.m_IPayManager = loadJar(this.dexLoader);
            }
        }
        if (this.m_IPayManager != null) {
            this.m_IPayManager.init(this.actContext, this.mWaresID);
            LoggerUtil.e("开始调用应用init接口!!", "start call init interface");
            this.state = 2;
        }
    }

    /**
     * Type 0 uses the h_ key and every other type uses the v_ key. An empty stored value leads to
     * generating and saving a new index; otherwise the saved one is loaded into EncTool.ENC_INDEX.
     */
    public void makeEncIndex(int type) {
        String fileName;
        boolean isNeedCreate;
        FileHelper fileHelper = new FileHelper();
        if (type == 0) {
            String h_enc_index = fileHelper.getEncIndex("FileConfig", "h_sdcard_encindex", "");
            isNeedCreate = TextUtils.isEmpty(h_enc_index);
            fileName = "横屏的加密密钥   ";
        } else {
            String v_enc_index = fileHelper.getEncIndex("FileConfig", "v_sdcard_encindex", "");
            isNeedCreate = TextUtils.isEmpty(v_enc_index);
            fileName = "竖屏的加密密钥   ";
        }
        if (isNeedCreate) {
            int enc_index = EncTool.setEncIndex();
            LoggerUtil.e("密钥编号的类型为:" + fileName + "保存T卡加密的密钥编号:" + enc_index, "save t card key index:" + enc_index);
            EncTool.saveSDcardEncIndex(enc_index, type);
            return;
        }
        EncTool.getSDcardEncIndex(type);
        LoggerUtil.e("密钥编号的类型为:" + fileName + "获取T卡加密的密钥编号:" + EncTool.ENC_INDEX, "get t card key index:" + EncTool.ENC_INDEX);
    }

    public void startInit(Activity act, int sdkType, String waresID) {
        this.state = 0;
        LoggerUtil.e("开始执行， 初始状态0", "");
        this.appContext = act.getApplicationContext();
        this.actContext = act;
        this.mWaresID = waresID;
        this.mSdkType = sdkType;
        this.state = 1;
        LoggerUtil.e("状态改为更新状态1", "");
        if (TextUtils.isEmpty(this.mWaresID)) {
            LoggerUtil.e("waresID 不能为空！", "");
        }
        // A value of 2 passes this check, but checkValid below alerts and returns false for it.
        if (this.mSdkType != 0 && this.mSdkType != 1 && this.mSdkType != 2) {
            LoggerUtil.e("mSdkType 只能传 0、1、2三个值", "");
        }
        if (!checkValid(act, sdkType)) {
            return;
        }
        // A manager already exists, from init's direct load or an earlier successful run, so the
        // copy comparison is skipped.
        if (this.m_IPayManager != null) {
            LoggerUtil.e("dexLoader 已经存在，直接加载", "dexloader exist,load it");
            loadInit();
            return;
        }
        boolean isLoadOher = false;
        if (TextUtils.isEmpty(this.platformID)) {
            this.platformID = "fentenix";
        }
        makeEncIndex(this.mSdkType);
        String innerZipVersion = "";
        if (this.update.getInnerType(this.appContext) != -1) {
            innerZipVersion = this.update.getInnerVersion(this.appContext);
        }
        int sdkState = SDKSec.getSDKState();
        // A state of 1 causes the app copy to be removed before its version is read below.
        if (sdkState == 1) {
            SDKSec.appSDKdestroy();
        }
        LoggerUtil.e("检查APP_SDK版本状态:" + sdkState, "check APP_SDK state:" + sdkState);
        String appSdkVersion = SDKSec.getAppSdkVersion();
        SDKInfo sdkInfo = HttpDownload.getDownloadedSDKInfo(this.mSdkType);
        File file = new File(sdkInfo.path);
        // An app copy with no version while the downloaded file exists is also removed.
        if (TextUtils.isEmpty(appSdkVersion) && file.exists()) {
            SDKSec.appSDKdestroy();
        }
        // An invalid public copy is removed here, before pub_sdkInfo is fetched, so its version
        // never takes part in compareVersion.
        if (!SDKSec.isPubSdkValid(HttpDownload.getDownloadedSDKInfo(this.mSdkType))) {
            LoggerUtil.e("PUB_SDK无效，删除", "PUB_SDK is not valid ,delete");
            SDKSec.pubSDKdestroy(this.mSdkType);
        }
        SDKInfo pub_sdkInfo = HttpDownload.getDownloadedSDKInfo(this.mSdkType);
        String pubSdkVersion = "";
        if (!TextUtils.isEmpty(pub_sdkInfo.version)) {
            pubSdkVersion = pub_sdkInfo.version;
        }
        LoggerUtil.e("INNER_SDK版本:" + innerZipVersion, "INNER_SDK version:" + innerZipVersion);
        LoggerUtil.e("APP_SDK版本:" + appSdkVersion, "APP_SDK version:" + appSdkVersion);
        LoggerUtil.e("PUB_SDK版本:" + pubSdkVersion, "PUB_SDK version:" + pubSdkVersion);
        compareVersion(innerZipVersion, appSdkVersion, pubSdkVersion);
        // Read again because compareVersion may have replaced the working copy.
        String appSdkVersion2 = SDKSec.getAppSdkVersion();
        LoggerUtil.e("加载之前检查APP_SDK版本" + appSdkVersion2, "before load,check APP_SDK version" + appSdkVersion2);
        if (TextUtils.isEmpty(appSdkVersion2)) {
            // Falls back to the other screen type: 1 for type 0, otherwise 0. The copy passes an
            // empty version string.
            int tryType = this.mSdkType == 0 ? 1 : 0;
            LoggerUtil.e("该类型的sdk找不到，尝试T卡上的其他类型的sdk包!", "the type of this screentype is not exist,try other type");
            SDKInfo sdkInfo2 = HttpDownload.getDownloadedSDKInfo(tryType);
            if (sdkInfo2 != null) {
                File file2 = new File(sdkInfo2.path);
                if (!TextUtils.isEmpty(sdkInfo2.version) && file2.exists()) {
                    LoggerUtil.e("找到其他类型的sdk包!", "find other type sdk");
                    boolean bSuccess = this.update.updateWorkDir(this.appContext, "", tryType);
                    if (bSuccess) {
                        isLoadOher = true;
                        this.mActSdkType = tryType;
                        LoggerUtil.e("APP_SDK版本可用,可以加载!", "APP_SDK valid,start load");
                        loadInit();
                    } else {
                        SDKSec.appSDKdestroy();
                    }
                } else {
                    LoggerUtil.e("其他类型的sdk包也找不到!", "other sdk is not exist!!");
                }
            }
            if (!isServiceStart(this.appContext)) {
                // Recorded so that pub2Appsdk restarts the service with the same version if it
                // stops.
                this.mCurDowningVer = appSdkVersion2;
                startService(appSdkVersion2);
                LoggerUtil.e("开始循环检查是否更新完成!", "check updated success regularly");
            } else {
                LoggerUtil.e("下载服务已启动!", "download service has started");
                LoggerUtil.e("开始循环检查是否更新完成!", "check updated success regularly");
            }
            // Polling runs only when the fallback was not loaded; the service is started either
            // way to fetch the requested type.
            if (!isLoadOher) {
                this.mHandler.sendEmptyMessageDelayed(1, 5000L);
                // Reset to 1 so that startPay keeps waiting while the poll runs.
                this.state = 1;
                return;
            }
            return;
        }
        this.mActSdkType = this.mSdkType;
        LoggerUtil.e("APP_SDK版本有效,可以加载!", "APP_SDK is valid,start load it");
        loadInit();
        // Even after a successful load the service is started with the current version.
        if (!isServiceStart(this.appContext)) {
            this.mCurDowningVer = appSdkVersion2;
            startService(appSdkVersion2);
        }
    }

    /**
     * Stores the callback, payload and activity for loadStartPay. It must run on a thread with a
     * looper, because new Handler() binds to the caller's looper.
     */
    public void startPay(Activity act, String payJson, IPayResultCallback listener) {
        StatsAgent.onEvent("call_startpay", null);
        this.m_iAppCallbackListener = listener;
        this.mPayJson = payJson;
        this.actContext = act;
        this.m_pDialog = new PayProgressDialog(this.actContext);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on that handler's thread. For example, if state stays 1, the first run at 0
                // s raises timeCount to 1, and the run at k seconds raises it to k+1. The run at
                // 21 s sees 21 > 20 and shows the error. timeCount is reset only on this failure
                // path.
                if (SdkMain.this.state == 2) {
                    SdkMain.this.m_pDialog.dismiss();
                    handler.removeCallbacks(this);
                    SdkMain.this.loadStartPay();
                } else if (SdkMain.this.state == 3 || SdkMain.this.timeCount > TIMECOUNT) {
                    SdkMain.this.m_pDialog.dismiss();
                    SdkMain.this.timeCount = 0;
                    handler.removeCallbacks(this);
                    SdkMain.this.alertError(SdkMain.this.actContext, "jar包加载异常!");
                    LoggerUtil.e("########jar包加载异常", "########jar load error");
                    LoggerUtil.sendLog();
                } else {
                    handler.postDelayed(this, 1000L);
                    SdkMain.this.timeCount++;
                }
            }
        };
        LoggerUtil.e("!!!!!!!!!!!!!!!!!!!onCreate: ");
        try {
            // Reads the singleton's fields, which are this object's own fields only when startPay
            // is called on the singleton.
            if (getInstance().m_IPayManager != null) {
                getInstance().m_IPayManager.startpay(this.actContext, getInstance().isFirstEntry, getInstance().mPayJson, this.mHandler, getInstance().m_iAppCallbackListener);
                if (getInstance().isFirstEntry) {
                    getInstance().isFirstEntry = false;
                }
                // On this path the dialog was never shown; dismiss is called anyway.
                this.m_pDialog.dismiss();
            } else {
                // The spinner is shown before the first poll, and the poll dismisses it on either
                // outcome.
                updateContext(act, "正在加载...");
                handler.post(runnable);
            }
        } catch (Exception e) {
        }
    }
}
