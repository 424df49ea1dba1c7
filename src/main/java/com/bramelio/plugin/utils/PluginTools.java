/*
 * Helpers for the pay plugin: query strings to maps and back, hex MD5 of text, and drawables
 * loaded from the app's assets. parseParams and toQueryString roughly undo each other. Because a
 * HashMap keeps no order, a string parsed and rebuilt may list its pairs in a different order.
 */
package com.bramelio.plugin.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PluginTools {

    public static HashMap parseParams(String text, boolean decode) {
        HashMap params = new HashMap();
        // Only the first '=' splits a pair, so "k=x=y" maps k to "x=y". Pairs with no '=' or an
        // empty name are skipped, so "a=1&=2&b" gives only a. A repeated name keeps its last
        // value.
        String[] pairs = text.split("&");
        for (int index = 0; index < pairs.length; ++index) {
            int equals = pairs[index].indexOf('=');
            if (equals <= 0) {
                continue;
            }
            String value = pairs[index].substring(equals + 1);
            try {
                params.put(pairs[index].substring(0, equals), decode ? URLDecoder.decode(value, "UTF-8") : value);
            } catch (Exception e) {
                params.put(pairs[index].substring(0, equals), value);
            }
        }
        return params;
    }

    public static String toQueryString(HashMap params) {
        return toQueryString(params, false);
    }

    // With encode, each value is URL-encoded (UTF-8); null values are left out.
    public static String toQueryString(HashMap params, boolean encode) {
        StringBuilder builder = new StringBuilder();
        // Pairs come out in the HashMap's iteration order, not in the order they were put in.
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=');
            try {
                // With encode, a value that is not a String fails its cast, and the catch below
                // appends it raw. Without encode, every value is appended through its toString.
                builder.append(encode ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : entry.getValue());
            } catch (Exception e) {
                builder.append(entry.getValue());
            }
        }
        return builder.toString();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < digest.length; ++index) {
                // Each byte is masked to 0..255 and printed as two lowercase hex digits, which
                // gives 32 characters; byte -1 becomes "ff".
                builder.append(String.format("%02x", digest[index] & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static Drawable loadDrawable(Context context, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            Drawable drawable = Drawable.createFromStream(in, assetName);
            in.close();
            return drawable;
        } catch (Exception e) {
            // Null when the asset is missing or cannot be read.
            return null;
        }
    }
}
