/*
 * Reads and writes string settings in private SharedPreferences of the SDK's app context. getValue
 * and put pass values through EncTool, while getEncIndex and putEncIndex store a value in any
 * named file as it is. Writes use commit, so they have finished when the call returns. The class
 * also compares dotted versions and deletes pub zips by suffix.
 */
package com.fentenix.mpay.secmgr;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.mpay.main.SdkMain;
import com.fentenix.mpay.tools.Constants;

import java.io.File;

// The loader's settings, kept in "FileConfig": the key indexes as they are, the rest encrypted by EncTool.
public class FileHelper {

    public FileHelper() {
    }

    // Values of an SDK type are read and written under that type's key index.
    public FileHelper(int apptype) {
        EncTool.getSDcardEncIndex(apptype);
    }

    private static SharedPreferences prefs(String file) {
        return SdkMain.getInstance().appContext.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getEncIndex(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public void putEncIndex(String file, String key, String value) {
        prefs(file).edit().putString(key, value).commit();
    }

    public String getValue(String key, String defValue) {
        String value = prefs("FileConfig").getString(key, null);
        // A missing key returns defValue without any decryption. A stored value is decrypted, and
        // EncTool gets defValue as well.
        return value == null ? defValue : EncTool.decString(value, defValue);
    }

    public void put(String key, String value) {
        prefs("FileConfig").edit().putString(key, EncTool.encString(value)).commit();
    }

    public void clearKey(String key) {
        prefs("FileConfig").edit().remove(key).commit();
    }

    // True when version a is newer than b, comparing dotted numbers; any version is newer than none.
    public static boolean isNewer(String a, String b) {
        if (a == null || a.length() == 0) {
            return false;
        }
        if (b == null || b.length() == 0) {
            return true;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    // Deletes the SDK zips of the pub folder whose names end with the suffix.
    public void deleteSuffixFile(String suffix) {
        // The same pub folder that updatePub copies into.
        File[] files = new File(Constants.SD_PATH + ".baidu_proxy" + File.separator
                + SdkMain.getInstance().platformID).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(suffix)) {
                files[i].delete();
            }
        }
    }
}
