/*
 * Logs named events with their parameters, the app's package name and the waresid set by init.
 */
package com.fentenix.pay.mobile.ui.stats;

import android.content.Context;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.util.Map;

// The pay entry's event statistics: each event is recorded with the app and the waresid.
public class StatsAgent {
    private static Context context;
    private static String waresid;

    public static void init(Context ctx, String waresID) {
        // Storing the application context keeps a finishing activity from being held by the static
        // field.
        context = ctx.getApplicationContext();
        waresid = waresID;
    }

    public static void onEvent(String event, Map params) {
        // Before init, an event is still logged, with an empty app name and waresid null.
        Logger.debug("event " + event + " " + params + " app="
                + (context == null ? "" : context.getPackageName()) + " waresid=" + waresid);
    }
}
