/*
 * Defines the two callbacks that SecureServiceClient makes around one request: one before the
 * request starts and one with its outcome.
 */
package com.fentenix.pay.mobile.iapppaysecservice.callback;

import com.fentenix.pay.mobile.protocol.response.BaseResponse;

public interface ResultCallback {

    void onPreExecute();

    // the answer, or null when none came
    void onPostExeute(BaseResponse response);
}
