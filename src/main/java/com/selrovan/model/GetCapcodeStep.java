package com.selrovan.model;

import com.selrovan.usersdk.RequestCallback;

/** Hears a captcha request: the phone it was sent to, or the refusal. */
public interface GetCapcodeStep extends RequestCallback {
}
