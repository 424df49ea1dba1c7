/*
 * The SDK query sent to the gateway: device and app details as its JSON body.
 */
package com.fentenix.mpay.message;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKQueryMsgRequest extends BaseRequest {
    public int seq;
    public String version;
    public String platformid;
    public String resolution;
    public int type;
    public String appid;
    public String imei;

    public SDKQueryMsgRequest() {
        super(SDK_QUERY, 0);
    }

    @Override
    JSONObject getJSONObject() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("seq", seq);
        body.put("version", version);
        body.put("platformid", platformid);
        body.put("resolution", resolution);
        body.put("type", type);
        body.put("appid", appid);
        body.put("imei", imei);
        return body;
    }
}
