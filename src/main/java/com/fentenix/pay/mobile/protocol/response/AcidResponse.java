/*
 * Adds the acid value to the base result code; a missing acid reads as an empty string, not null.
 */
package com.fentenix.pay.mobile.protocol.response;

import org.json.JSONObject;

public class AcidResponse extends BaseResponse {
    private final String acid;

    public AcidResponse(JSONObject json) {
        super(json);
        acid = json.optString("acid");
    }

    public String getAcid() {
        return acid;
    }
}
