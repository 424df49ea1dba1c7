/*
 * Encryption in both directions goes through cipher, which takes an 8-character key from KEYS by
 * index and sets up DES in ECB mode with PKCS5 padding. encLocParam and decLocParam undo each
 * other under the same index. Every failure is logged and returns null instead of throwing.
 */
package com.fentenix.mpay.secmgr;

import android.util.Base64;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// DES under one constant key per index 1..16, in Base64; md5 of texts and files in hex.
public class DesProxy {
    private static final String KEYS = "kR7#pQ2!vX9@mL4$wT6%zB1^nH8&cF3*jD5(gS0)yU2-aE7+qW4=pL";

    private static Cipher cipher(int index, int mode) throws Exception {
        // An index outside 1..16 throws here, and the public methods catch that and return null.
        if (index < 1 || index > 16) {
            throw new IllegalArgumentException("key index " + index);
        }
        // Key i is the 8 characters that start at (i-1)*3: index 1 takes characters 0..7 and index
        // 2 takes 3..10, so neighbouring keys share five characters. DES takes an 8-byte key.
        byte[] key = KEYS.substring(index * 3 - 3, index * 3 + 5).getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DES"));
        return cipher;
    }

    public static String encLocParam(String text, int index) {
        try {
            // NO_WRAP keeps the output on one line, and decLocParam decodes with the same flag.
            return Base64.encodeToString(cipher(index, Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.d(e.toString());
            return null;
        }
    }

    public static String decLocParam(String text, int index) {
        try {
            return new String(cipher(index, Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            Logger.d(e.toString());
            return null;
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static String md5Digest(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            Logger.d(e.toString());
            return null;
        }
    }

    public static String getFileMD5String(File file) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            // Reads the file in 4 KB chunks, so a large file is never held in memory all at once;
            // the result is 32 hex characters.
            for (int count; (count = in.read(buffer)) != -1; ) {
                md5.update(buffer, 0, count);
            }
            in.close();
            return hex(md5.digest());
        } catch (Exception e) {
            Logger.d(e.toString());
            return null;
        }
    }
}
