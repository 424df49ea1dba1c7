/*
 * Builds a session record: message type 3, the terminal id (the IMEI or its all-zero fallback),
 * the package name and the local time. It passes the record to StatictiscManager.doPostByHex2byte
 * under SESSION. Any failure is logged and dropped, so report never throws to its caller. The
 * single shared instance holds no state.
 */
package com.fentenix.pay.report;

import android.content.Context;

import com.fentenix.pay.api.android.StatictiscManager;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtil;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.iapppaysecservice.utils.TimeUtil;

import org.json.JSONObject;

// Reports that a session of this app began on this terminal
public final class SessionReporter {
    private static final SessionReporter INSTANCE = new SessionReporter();

    public static SessionReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context) {
        try {
            JSONObject data = new JSONObject().put("msgtype", 3).put("terminalid", DeviceInfoUtil.getTerminalId(context))
                    .put("packagename", context.getPackageName()).put("time", TimeUtil.getCurrentTime());
            new StatictiscManager().doPostByHex2byte(data, "SESSION");
        } catch (Exception e) {
            Logger.debug(e.toString());
        }
    }
}
