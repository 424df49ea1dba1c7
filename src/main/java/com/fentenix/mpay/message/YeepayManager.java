/*
 * A lazily created single instance that posts an SDK query and parses the answer. sdkQuery returns
 * null when the post yields nothing, when the answer's body signature does not check, or when
 * anything throws; errors go to the log.
 */
package com.fentenix.mpay.message;

import android.content.Context;

import com.fentenix.mpay.secmgr.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.util.Hashtable;

// Sends the SDK gateway's messages, signed with the body's md5 under seq + 1.
public class YeepayManager {
    private static YeepayManager instance;

    /**
     * Synchronized, so that two threads calling at once cannot create two instances.
     */
    public static synchronized YeepayManager getInstance() {
        if (instance == null) {
            instance = new YeepayManager();
        }
        return instance;
    }

    public SDKQueryMsgResponse sdkQuery(Context context, SDKQueryMsgRequest req) {
        try {
            String json = req.toJson();
            Hashtable headers = new Hashtable();
            // Example: with seq 4, the md5 of the JSON body is encrypted under key index 5. A seq
            // outside 0..15 makes encLocParam return null, the Hashtable rejects a null value by
            // throwing, and sdkQuery returns null.
            headers.put("Body-Sign", DesProxy.encLocParam(DesProxy.md5Digest(json), req.seq + 1));
            HttpPkg pkg = new HttpConnectWrapper().httpPost("sdkquery", json, headers, req.CommandID);
            if (pkg == null || !pkg.checkBodySign()) {
                return null;
            }
            SDKQueryMsgResponse rsp = new SDKQueryMsgResponse();
            rsp.parseJson(pkg.getBody());
            return rsp;
        } catch (Exception e) {
            Logger.d(e.toString());
            return null;
        }
    }
}
