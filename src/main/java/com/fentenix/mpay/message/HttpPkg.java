/*
 * Holds a reply body and its Body-Sign header and checks them against each other: checkBodySign
 * decrypts the sign with a key index taken from the body's seq field plus one, then compares the
 * result with the body's MD5.
 */
package com.fentenix.mpay.message;

import android.text.TextUtils;

import com.fentenix.mpay.secmgr.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

public class HttpPkg
{

    public HttpPkg(String bodySign, String body)
    {
        mBodySign = bodySign;
        mBody = body;
    }

    public HttpPkg(String body)
    {
        mBody = body;
    }

    /**
     * Returns false for command 32768, for an empty MD5, for any mismatch and on any exception;
     * for example, seq 4 means the sign is decrypted with index 5.
     */
    public boolean checkBodySign()
    {
        boolean signed = false;
        if (32768 != mCommandID)
        {
            try
            {
                SDKQueryMsgResponse response = new SDKQueryMsgResponse();
                response.parseJson(mBody);
                String sign = DesProxy.decLocParam(mBodySign, response.seq + 1);
                String md5 = DesProxy.md5Digest(mBody);
                if (!TextUtils.isEmpty(md5))
                {
                    if (md5.equals(sign))
                        signed = true;
                }
            }
            catch (Exception exception)
            {
                Logger.d(exception.toString());
            }
        }
        return signed;
    }

    public String getBody()
    {
        return mBody;
    }

    public String getBodySign()
    {
        return mBodySign;
    }

    public void setCommandID(int commandID)
    {
        mCommandID = commandID;
    }

    private String mBodySign;
    private String mBody;
    private int mCommandID;
}
