/*
 * Turns card data into single-line, unpadded, URL-safe Base64 of its UTF-8 bytes, or into the
 * empty string if encoding fails.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.codec;

import android.util.Base64;

public final class PayInfoCoder {

    // The card data as URL-safe Base64, so that it travels inside a query string.
    public static String encode(String info) {
        try {
            return Base64.encodeToString(info.getBytes("UTF-8"),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            return "";
        }
    }
}
