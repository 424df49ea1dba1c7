/*
 * Converts text to and from Base64 through its UTF-8 bytes, with no line breaks, using the
 * platform encoder.
 */
package com.fentenix.openid.utils;

import java.nio.charset.Charset;

public final class Base64 {

    public static String encode(String text) {
        return android.util.Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), android.util.Base64.NO_WRAP);
    }

    /**
     * Input that is not valid Base64 makes the platform decoder throw IllegalArgumentException,
     * which reaches the caller.
     */
    public static String decode(String text) {
        return new String(android.util.Base64.decode(text, android.util.Base64.NO_WRAP), Charset.forName("UTF-8"));
    }
}
