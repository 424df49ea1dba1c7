/*
 * Reads CommandID and RetCode, the header fields every gateway response has, and returns the
 * parsed object so subclasses can read their body from it. Missing fields become 0.
 */
package com.fentenix.mpay.message;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBaseResponse {
    public int CommandID;
    public int RetCode;

    public JSONObject parseJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        CommandID = object.optInt("CommandID");
        RetCode = object.optInt("RetCode");
        return object;
    }
}
