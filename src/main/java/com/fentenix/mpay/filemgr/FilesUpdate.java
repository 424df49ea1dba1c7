/*
 * Moves the SDK from the zip bundled in the app's assets to a pub folder on storage, and from
 * there into the work folder. updatePub copies the asset zip and records it through HttpDownload.
 * updateWorkDir reads that record for a type and unpacks the zip, keeping SDKSec's state at 1
 * while it works, so an unpack that is cut short leaves state 1. Type and version come from the
 * asset's name: demo_1.2_3.zip gives version 1.2 and type 3.
 */
package com.fentenix.mpay.filemgr;

import android.content.Context;

import com.fentenix.mpay.downmgr.HttpDownload;
import com.fentenix.mpay.downmgr.SDKInfo;
import com.fentenix.mpay.main.SdkMain;
import com.fentenix.mpay.secmgr.EncTool;
import com.fentenix.mpay.secmgr.SDKSec;
import com.fentenix.mpay.tools.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

// The inner SDK zip in the app's assets (platform_version_type.zip), the pub zip and the work folder.
public class FilesUpdate {

    private String innerZip(Context context) {
        try {
            String[] names = context.getAssets().list("");
            for (int i = 0; names != null && i < names.length; i++) {
                // The name must be three underscore-free parts with a numeric last part. The first
                // asset that matches wins, and a failed listing gives null.
                if (names[i].matches("[^_]+_[^_]+_[0-9]+\\.zip")) {
                    return names[i];
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public int getInnerType(Context context) {
        String name = innerZip(context);
        // -1 when there is no such asset. For a_b_12.zip, the text after the last '_' and before
        // ".zip" gives 12.
        return name == null ? -1 : Integer.parseInt(name.substring(name.lastIndexOf('_') + 1, name.length() - 4));
    }

    public String getInnerVersion(Context context) {
        String name = innerZip(context);
        // The second underscore part of the name, or "" when there is no such asset.
        return name == null ? "" : name.split("_")[1];
    }

    public String getPubzipPath(int apptype) {
        return HttpDownload.getDownloadedSDKInfo(apptype).path;
    }

    // Copies the inner zip to the pub folder and records it as the downloaded SDK.
    public boolean updatePub(Context context, int apptype) {
        String name = innerZip(context);
        try {
            File folder = new File(Constants.SD_PATH + ".baidu_proxy" + File.separator + SdkMain.getInstance().platformID);
            folder.mkdirs();
            File pub = new File(folder, name);
            InputStream in = context.getAssets().open(name);
            // Opening the output truncates any earlier file of the same name, so an old copy is
            // replaced.
            FileOutputStream out = new FileOutputStream(pub);
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            in.close();
            out.close();
            SDKInfo info = new SDKInfo();
            info.apptype = apptype;
            info.platformID = SdkMain.getInstance().platformID;
            info.version = getInnerVersion(context);
            info.filename = name;
            info.path = pub.getAbsolutePath();
            // The md5 of the copied file, which isPubSdkValid later compares against the file on
            // disk.
            info.md5 = EncTool.md5TextFile(pub);
            HttpDownload.setDownloadedSDKInfo(info);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Unpacks the pub zip of the type into the work folder and records its version as the app SDK's.
    public boolean updateWorkDir(Context context, String version, int apptype) {
        SDKInfo info = HttpDownload.getDownloadedSDKInfo(apptype);
        // The current work folder and its version are removed first, so a failed unpack cannot
        // leave old and new files mixed together.
        SDKSec.appSDKdestroy();
        try {
            // State 1 is set before unpacking and goes back to 0 only after the new version has
            // been written.
            SDKSec.setSDKState(1);
            if (ZIPTool.zip2dir(new File(info.path), SdkMain.getInstance().getSDKPath())) {
                SDKSec.setAppSdkVersion(info.version);
                SDKSec.setSDKState(0);
                return true;
            }
        } catch (Exception e) {
        }
        // A failed or thrown unpack clears everything again, the marker included, so the state
        // returns to 0 with no app SDK in place.
        SDKSec.appSDKdestroy();
        return false;
    }
}
