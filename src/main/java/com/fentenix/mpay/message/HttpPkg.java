package com.fentenix.mpay.message;

import android.text.TextUtils;

import com.fentenix.mpay.secmgr.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

public class HttpPkg
{

    public HttpPkg(String s, String s1)
    {
        mBodySign = s;
        mBody = s1;
    }

    public HttpPkg(String s)
    {
        mBody = s;
    }

    public boolean checkBodySign()
    {
        boolean flag = false;
        if (32768 != mCommandID)
        {
            try
            {
                SDKQueryMsgResponse sdkquerymsgresponse = new SDKQueryMsgResponse();
                sdkquerymsgresponse.parseJson(mBody);
                int i = sdkquerymsgresponse.seq;
                String s = DesProxy.decLocParam(mBodySign, i + 1);
                String s1 = DesProxy.md5Digest(mBody);
                if (!TextUtils.isEmpty(s1))
                {
                    if (s1.equals(s))
                        flag = true;
                }
            }
            catch (Exception exception)
            {
                exception.toString();
                Logger.d(exception.toString());
            }
        }
        return flag;
    }

    public String getBody()
    {
        return mBody;
    }

    public String getBodySign()
    {
        return mBodySign;
    }

    public void setCommandID(int commandid)
    {
        mCommandID = commandid;
    }

    private String mBodySign;
    private String mBody;
    private int mCommandID;
}
