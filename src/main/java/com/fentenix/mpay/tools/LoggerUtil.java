/*
 * Collects log lines in memory while writing each to the Android debug log, then dumps them all in
 * one info line labelled with the app environment and empties the list. initEnv should run first
 * so the dump names the package, SDK type, waresid and platform; until then the label is empty.
 */
package com.fentenix.mpay.tools;

import android.app.Activity;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.util.ArrayList;
import java.util.List;

// The loader's log: each line is logged and kept until sendLog hands the lines on.
public class LoggerUtil {
    private static final List<String> lines = new ArrayList<String>();
    private static String env = "";

    public static void initEnv(Activity act, int sdkType, String waresID, String platformID) {
        env = act.getPackageName() + " type=" + sdkType + " waresid=" + waresID + " platform=" + platformID;
    }

    public static synchronized void e(String cn, String en) {
        Logger.d(cn);
        lines.add(cn);
    }

    public static void e(String message) {
        e(message, null);
    }

    public static synchronized void sendLog() {
        Logger.c("log of " + env + ": " + lines);
        // Clearing right after the dump means each collected line appears in exactly one dump.
        lines.clear();
    }
}
