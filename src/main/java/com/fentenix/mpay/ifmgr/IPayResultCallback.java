/*
 * Receives a payment's outcome: a result code, a signature value and the result text.
 */
package com.fentenix.mpay.ifmgr;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
