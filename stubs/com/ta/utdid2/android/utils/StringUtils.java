/* Stand-in for the outside library's com.ta.utdid2.android.utils.StringUtils (no registry serves it): isEmpty only. */
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
