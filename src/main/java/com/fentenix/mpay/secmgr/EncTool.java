package com.fentenix.mpay.secmgr;

import android.text.TextUtils;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.io.File;
import java.util.Random;

//加密存储类

public class EncTool
{
    public static int ENC_INDEX;

    public EncTool()
    {
    }

    public static Boolean decBoolean(String s, boolean flag)
    {
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            String s1 = (new StringBuilder(String.valueOf(s))).toString();
            String s2 = DesProxy.decLocParam(s1, ENC_INDEX);
            String s3;
            if (TextUtils.isEmpty(s2))
                s3 = (new StringBuilder(String.valueOf(flag))).toString();
            else
                s3 = s2;
            boolean flag1;
            try
            {
                flag1 = Boolean.parseBoolean(s3);
                flag = flag1;
            }
            catch (Exception exception)
            {
                exception.toString();
                Logger.d(exception.toString());
                return Boolean.valueOf(flag);
            }
        }

        return Boolean.valueOf(flag);
    }

    public static float decFloat(String s, float f)
    {
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            String s1 = (new StringBuilder(String.valueOf(s))).toString();
            String s2 = DesProxy.decLocParam(s1, ENC_INDEX);
            String s3;
            if (TextUtils.isEmpty(s2))
                s3 = (new StringBuilder(String.valueOf(f))).toString();
            else
                s3 = s2;
            float f1;
            try
            {
                f1 = Float.parseFloat(s3);
                f = f1;
            }
            catch (Exception exception)
            {
                exception.toString();
                Logger.d(exception.toString());
            }
        }

        return f;
    }

    public static int decInt(String s, int i)
    {
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            String s1 = (new StringBuilder(String.valueOf(s))).toString();
            String s2 = DesProxy.decLocParam(s1, ENC_INDEX);
            String s3;
            if (TextUtils.isEmpty(s2))
                s3 = (new StringBuilder(String.valueOf(i))).toString();
            else
                s3 = s2;
            int j;
            try
            {
                j = Integer.parseInt(s3);
                i = j;
            }
            catch (Exception exception)
            {
                exception.toString();
                Logger.d(exception.toString());
            }
        }

        return i;
    }

    public static String decString(String s, String s1)
    {
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            String s2 = (new StringBuilder(String.valueOf(s))).toString();
            String s3 = DesProxy.decLocParam(s2, ENC_INDEX);
            if (!TextUtils.isEmpty(s3))
                s1 = s3;
        }

        return s1;
    }

    public static String encBoolean(boolean flag)
    {
        String s;
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            String s1 = DesProxy.encLocParam((new StringBuilder(String
                    .valueOf(flag))).toString(), ENC_INDEX);
            if (TextUtils.isEmpty(s1))
                s1 = "";
            s = s1;
        }
        else
        {
            s = "";
        }
        return s;
    }

    public static String encFloat(float f)
    {
        String s;
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            String s1 = DesProxy.encLocParam((new StringBuilder(String
                    .valueOf(f))).toString(), ENC_INDEX);
            if (TextUtils.isEmpty(s1))
                s1 = "";
            s = s1;
        }
        else
        {
            s = "";
        }
        return s;
    }

    public static String encInt(int i)
    {
        String s;
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            String s1 = DesProxy.encLocParam((new StringBuilder(String
                    .valueOf(i))).toString(), ENC_INDEX);
            if (TextUtils.isEmpty(s1))
                s1 = "";
            s = s1;
        }
        else
        {
            s = "";
        }
        return s;
    }

    public static String encString(String s)
    {
        String s1;
        if (ENC_INDEX > 0 && ENC_INDEX <= 16)
        {
            s1 = DesProxy.encLocParam(s, ENC_INDEX);
            if (TextUtils.isEmpty(s1))
                s1 = "";
        }
        else
        {
            s1 = "";
        }
        return s1;
    }

    public static void getSDcardEncIndex(int i)
    {
        int j;
        FileHelper filehelper = new FileHelper();
        String s;
        if (i == 0)
            s = filehelper.getEncIndex("FileConfig", "h_sdcard_encindex", "-1");
        else
            s = filehelper.getEncIndex("FileConfig", "v_sdcard_encindex", "-1");
        try
        {
            j = Integer.parseInt(s);
        }
        catch (Exception exception)
        {
            exception.toString();
            Logger.d(exception.toString());
            j = -1;
        }
        ENC_INDEX = j;
    }

    public static String md5String(String s)
    {
        String s1 = DesProxy.md5Digest(s);
        if (TextUtils.isEmpty(s1))
            s1 = "";
        return s1;
    }

    public static String md5TextFile(File file)
    {
        String s = DesProxy.getFileMD5String(file);
        if (TextUtils.isEmpty(s))
            s = "";
        return s;
    }

    public static int randomInt()
    {
        return (new Random()).nextInt(16) + 0;
    }

    public static void saveSDcardEncIndex(int i, int j)
    {
        FileHelper filehelper = new FileHelper();
        if (j == 0)
            filehelper.putEncIndex("FileConfig", "h_sdcard_encindex",
                    (new StringBuilder(String.valueOf(i))).toString());
        else
            filehelper.putEncIndex("FileConfig", "v_sdcard_encindex",
                    (new StringBuilder(String.valueOf(i))).toString());
    }

    public static int setEncIndex()
    {
        return randomInt() + 1;
    }
}
