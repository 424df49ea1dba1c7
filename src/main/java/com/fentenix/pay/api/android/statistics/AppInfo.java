/*
 * Carries one app-usage record between JSON and public fields, for the statistics server.
 * parseJson and getJSONObject use the same keys, so a record read from JSON and written back keeps
 * its values.
 */
package com.fentenix.pay.api.android.statistics;

import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

// One app session as the statistics server takes it; a null field is left out
public class AppInfo {
    public int msgtype;
    public String terminalid;
    public String waresid;
    public String begtime;
    public int usetime;
    public String appversion;
    public String appuseseq;
    public String channelid;
    public String appuserid;
    public String imsi;
    public String basestationid;
    public String wifiid;
    public String nettype;

    /**
     * A missing number reads as 0 and a missing string as null. Malformed JSON fails in the
     * JSONObject constructor before any assignment, so every field keeps its old value and only
     * the error is logged.
     */
    public void parseJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            msgtype = o.optInt("msgtype");
            terminalid = o.optString("terminalid", null);
            waresid = o.optString("waresid", null);
            begtime = o.optString("begtime", null);
            usetime = o.optInt("usetime");
            appversion = o.optString("appversion", null);
            appuseseq = o.optString("appuseseq", null);
            channelid = o.optString("channelid", null);
            appuserid = o.optString("appuserid", null);
            imsi = o.optString("imsi", null);
            basestationid = o.optString("basestationid", null);
            wifiid = o.optString("wifiid", null);
            nettype = o.optString("nettype", null);
        } catch (JSONException e) {
            Logger.debug(e.toString());
        }
    }

    public JSONObject getJSONObject() throws JSONException {
        // org.json drops a key whose value is null, which is how unset strings stay out of the
        // output. The two ints are always written, so an unset msgtype or usetime goes out as 0.
        return new JSONObject().put("msgtype", msgtype).put("terminalid", terminalid).put("waresid", waresid)
                .put("begtime", begtime).put("usetime", usetime).put("appversion", appversion)
                .put("appuseseq", appuseseq).put("channelid", channelid).put("appuserid", appuserid)
                .put("imsi", imsi).put("basestationid", basestationid).put("wifiid", wifiid).put("nettype", nettype);
    }
}
