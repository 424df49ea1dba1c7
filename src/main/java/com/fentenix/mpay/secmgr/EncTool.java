/*
 * Encrypts and decrypts primitive values as strings for local storage through DesProxy, using the
 * static ENC_INDEX as the key index. saveSDcardEncIndex stores the index per app type,
 * getSDcardEncIndex loads it, and setEncIndex draws a fresh one. The enc and dec methods only work
 * while the loaded index is between 1 and 16.
 */
package com.fentenix.mpay.secmgr;

import android.text.TextUtils;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.io.File;
import java.util.Random;

//加密存储类

public class EncTool
{
    /**
     * Shared by all methods and 0 until loaded; outside 1..16 every enc method returns "" and
     * every dec method returns its default.
     */
    public static int ENC_INDEX;

    public EncTool()
    {
    }

    /**
     * Falls back to the default when the index is out of range or decryption yields an empty
     * string; String.valueOf turns a null input into the text "null". Boolean.parseBoolean does
     * not throw, so any text other than "true" (in any letter case) gives false.
     */
    public static Boolean decBoolean(String encrypted, boolean value)
    {
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            String decrypted = DesProxy.decLocParam(String.valueOf(encrypted), ENC_INDEX);
            String text;
            if (TextUtils.isEmpty(decrypted))
                text = String.valueOf(value);
            else
                text = decrypted;
            try
            {
                value = Boolean.parseBoolean(text);
            }
            catch (Exception exception)
            {
                Logger.d(exception.toString());
                return Boolean.valueOf(value);
            }
        }

        return Boolean.valueOf(value);
    }

    /**
     * Decrypted text that is not a valid float is logged and the default is returned; empty
     * decryption parses the default's own text, which gives the default back.
     */
    public static float decFloat(String encrypted, float value)
    {
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            String decrypted = DesProxy.decLocParam(String.valueOf(encrypted), ENC_INDEX);
            String text;
            if (TextUtils.isEmpty(decrypted))
                text = String.valueOf(value);
            else
                text = decrypted;
            try
            {
                value = Float.parseFloat(text);
            }
            catch (Exception exception)
            {
                Logger.d(exception.toString());
            }
        }

        return value;
    }

    /**
     * Same rule as decFloat: "42" decrypts to 42, while "4x" leaves the default.
     */
    public static int decInt(String encrypted, int value)
    {
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            String decrypted = DesProxy.decLocParam(String.valueOf(encrypted), ENC_INDEX);
            String text;
            if (TextUtils.isEmpty(decrypted))
                text = String.valueOf(value);
            else
                text = decrypted;
            try
            {
                value = Integer.parseInt(text);
            }
            catch (Exception exception)
            {
                Logger.d(exception.toString());
            }
        }

        return value;
    }

    public static String decString(String encrypted, String value)
    {
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            String decrypted = DesProxy.decLocParam(String.valueOf(encrypted), ENC_INDEX);
            if (!TextUtils.isEmpty(decrypted))
                value = decrypted;
        }

        return value;
    }

    /**
     * Returns "" rather than null when encryption yields nothing or the index is out of range, so
     * the result is never null.
     */
    public static String encBoolean(boolean value)
    {
        String encrypted;
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            encrypted = DesProxy.encLocParam(String.valueOf(value), ENC_INDEX);
            if (TextUtils.isEmpty(encrypted))
                encrypted = "";
        }
        else
        {
            encrypted = "";
        }
        return encrypted;
    }

    public static String encFloat(float value)
    {
        String encrypted;
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            encrypted = DesProxy.encLocParam(String.valueOf(value), ENC_INDEX);
            if (TextUtils.isEmpty(encrypted))
                encrypted = "";
        }
        else
        {
            encrypted = "";
        }
        return encrypted;
    }

    public static String encInt(int value)
    {
        String encrypted;
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            encrypted = DesProxy.encLocParam(String.valueOf(value), ENC_INDEX);
            if (TextUtils.isEmpty(encrypted))
                encrypted = "";
        }
        else
        {
            encrypted = "";
        }
        return encrypted;
    }

    public static String encString(String value)
    {
        String encrypted;
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            encrypted = DesProxy.encLocParam(value, ENC_INDEX);
            if (TextUtils.isEmpty(encrypted))
                encrypted = "";
        }
        else
        {
            encrypted = "";
        }
        return encrypted;
    }

    /**
     * apptype 0 reads the "h_" key and any other value reads the "v_" key; a missing entry gives
     * "-1" and an unparsable one gives -1, and both disable encryption.
     */
    public static void getSDcardEncIndex(int apptype)
    {
        int index;
        FileHelper filehelper = new FileHelper();
        String saved;
        if (apptype == 0)
            saved = filehelper.getEncIndex("FileConfig", "h_sdcard_encindex", "-1");
        else
            saved = filehelper.getEncIndex("FileConfig", "v_sdcard_encindex", "-1");
        try
        {
            index = Integer.parseInt(saved);
        }
        catch (Exception exception)
        {
            Logger.d(exception.toString());
            index = -1;
        }
        ENC_INDEX = index;
    }

    /**
     * Replaces a null or empty digest with "".
     */
    public static String md5String(String text)
    {
        String md5 = DesProxy.md5Digest(text);
        if (TextUtils.isEmpty(md5))
            md5 = "";
        return md5;
    }

    public static String md5TextFile(File file)
    {
        String md5 = DesProxy.getFileMD5String(file);
        if (TextUtils.isEmpty(md5))
            md5 = "";
        return md5;
    }

    public static int randomInt()
    {
        return new Random().nextInt(16);
    }

    /**
     * Writes the index under the same per-apptype key that getSDcardEncIndex reads, so the apptype
     * must match when loading it back.
     */
    public static void saveSDcardEncIndex(int index, int apptype)
    {
        FileHelper filehelper = new FileHelper();
        if (apptype == 0)
            filehelper.putEncIndex("FileConfig", "h_sdcard_encindex", String.valueOf(index));
        else
            filehelper.putEncIndex("FileConfig", "v_sdcard_encindex", String.valueOf(index));
    }

    /**
     * randomInt gives 0..15, so the result is 1..16, exactly the range the enc and dec methods
     * accept.
     */
    public static int setEncIndex()
    {
        return randomInt() + 1;
    }
}
