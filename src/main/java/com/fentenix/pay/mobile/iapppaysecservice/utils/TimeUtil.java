/*
 * Formats the current moment as a 19-character local date and time on a 24-hour clock, in the
 * device's default time zone.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtil {

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
