/*
 * Encrypts text with DES under a fixed key and returns the ciphertext in Base64 without line
 * breaks.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesProxy {
    /**
     * Eight bytes, the length a DES key must have.
     */
    private static final byte[] KEY = {0x29, 0x5B, 0x75, 0x6B, 0x5F, 0x7B, 0x44, 0x6B};

    // DES under the service's constant key, in Base64
    public static String encrypt(String text) {
        try {
            // ECB with PKCS5 padding always adds padding up to the next multiple of 8 bytes. A
            // 5-byte text gives 8 bytes, and an 8-byte text gives 16 bytes, which is 24 Base64
            // characters.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.debug(e.toString());
            // Any cipher failure gives null, so callers must check the result.
            return null;
        }
    }
}
