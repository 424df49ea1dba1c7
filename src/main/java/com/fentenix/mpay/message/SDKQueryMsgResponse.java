/*
 * Parses an SDK query answer. After the header fields, the Body object's fields are copied, and a
 * missing field becomes 0 or the empty string; when there is no Body at all, they keep their
 * defaults. The values are stored as received and are not decrypted here.
 */
package com.fentenix.mpay.message;

import org.json.JSONException;
import org.json.JSONObject;

// The gateway's answer to an SDK query; all but seq are encrypted under seq + 1.
public class SDKQueryMsgResponse extends MsgBaseResponse {
    public int seq;
    public String version;
    public String Md5;
    public String filesize;
    public String gprsurl;
    public String wifiurl;

    @Override
    public JSONObject parseJson(String json) throws JSONException {
        JSONObject object = super.parseJson(json);
        JSONObject body = object.optJSONObject("Body");
        if (body != null) {
            seq = body.optInt("seq");
            version = body.optString("version");
            Md5 = body.optString("Md5");
            filesize = body.optString("filesize");
            gprsurl = body.optString("gprsurl");
            wifiurl = body.optString("wifiurl");
        }
        return object;
    }
}
