/*
 * Collects the terminal id, ACID parameter and channel id through setters and turns them into the
 * JSON body that SecureServiceClient posts.
 */
package com.fentenix.pay.mobile.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

// Asks the secure service for the ACID of this terminal and app
public class AcidRequest {
    private String terminalId;
    private String acidPara;
    private String channelId;

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setAcidPara(String acidPara) {
        this.acidPara = acidPara;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public JSONObject toJson() throws JSONException {
        // A field that was never set is null, and org.json then leaves its key out, so the server
        // receives only the fields that were set.
        return new JSONObject().put("terminalid", terminalId).put("acidpara", acidPara).put("channelid", channelId);
    }
}
