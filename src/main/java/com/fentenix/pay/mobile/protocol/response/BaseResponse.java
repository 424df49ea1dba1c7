/*
 * Reads the result code from a service answer, defaulting to -1 when it is absent, so such an
 * answer counts as failure.
 */
package com.fentenix.pay.mobile.protocol.response;

import org.json.JSONObject;

// A secure service answer: resultcode 0 is success
public class BaseResponse {
    private final int resultCode;

    public BaseResponse(JSONObject json) {
        resultCode = json.optInt("resultcode", -1);
    }

    public int getResultCode() {
        return resultCode;
    }
}
