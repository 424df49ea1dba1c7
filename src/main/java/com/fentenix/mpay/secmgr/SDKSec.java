/*
 * Keeps the app SDK's state as files under SdkMain's main path: an unpacking marker, a version
 * file and the SDK folder. It also manages the pub zip recorded through HttpDownload. Because the
 * state is the marker's presence, it survives a restart. appSDKdestroy removes all three, which
 * brings the state back to 0 and the version back to empty. pubTmpSDKdestroy clears partial
 * downloads: .tmp files, their record and every Dao row.
 */
package com.fentenix.mpay.secmgr;

import android.text.TextUtils;

import com.fentenix.mpay.downmgr.Dao;
import com.fentenix.mpay.downmgr.HttpDownload;
import com.fentenix.mpay.downmgr.SDKInfo;
import com.fentenix.mpay.main.SdkMain;
import com.fentenix.mpay.tools.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

// The SDK's files: the app SDK (the work folder and its version), the pub zip and its download.
public class SDKSec {

    private static File appFile(String name) {
        return new File(SdkMain.getInstance().getMainPath() + name);
    }

    // 1 while the work folder is being unpacked (an unpack that never ended), else 0.
    public static int getSDKState() {
        return appFile("unpacking").exists() ? 1 : 0;
    }

    /**
     * createNewFile leaves an existing marker as it is, and any state other than 1 deletes the
     * marker.
     */
    public static void setSDKState(int state) throws Exception {
        if (state == 1) {
            appFile("unpacking").createNewFile();
        } else {
            appFile("unpacking").delete();
        }
    }

    public static String getAppSdkVersion() {
        try {
            RandomAccessFile file = new RandomAccessFile(appFile("app_sdk_version"), "r");
            // Only the first line is read; a missing or unreadable file gives "".
            String version = file.readLine();
            file.close();
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }

    public static void setAppSdkVersion(String version) throws Exception {
        FileOutputStream out = new FileOutputStream(appFile("app_sdk_version"));
        out.write(version.getBytes("UTF-8"));
        out.close();
    }

    public static void appSDKdestroy() {
        delete(appFile("SDK"));
        appFile("app_sdk_version").delete();
        appFile("unpacking").delete();
    }

    /**
     * Depth first, so a folder is already empty when it is deleted; a plain file simply has no
     * children.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    public static boolean isPubSdkValid(SDKInfo info) {
        // Valid only with a version, a file that exists, and a stored md5 equal to the file's own,
        // compared ignoring case, so an uppercase hash still matches.
        return info != null && !TextUtils.isEmpty(info.version) && new File(info.path).exists()
                && info.md5.equalsIgnoreCase(EncTool.md5TextFile(new File(info.path)));
    }

    public static void pubSDKdestroy(int apptype) {
        SDKInfo info = HttpDownload.getDownloadedSDKInfo(apptype);
        // Does nothing when no zip is recorded or its path is empty.
        if (info != null && !TextUtils.isEmpty(info.path)) {
            new File(info.path).delete();
            HttpDownload.clearDownloadedSDKInfo(apptype);
        }
    }

    public static void pubTmpSDKdestroy(int apptype) {
        File[] files = new File(Constants.SD_PATH + ".baidu_proxy" + File.separator
                + SdkMain.getInstance().platformID).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(".tmp")) {
                files[i].delete();
            }
        }
        HttpDownload.clearTmpSDKInfo(apptype);
        Dao dao = new Dao(SdkMain.getInstance().appContext);
        // Removes the rows of every download, not only those of this type.
        dao.delete(SdkMain.getInstance().appContext);
        dao.closeDb();
    }
}
