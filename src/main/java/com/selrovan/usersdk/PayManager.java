/*
 * Builds one JSON object from the PayParam's getters and returns its text; org.json's put leaves
 * out a key whose value is null.
 */
package com.selrovan.usersdk;

import com.telmevia.sdk.PayParam;

import org.json.JSONObject;

/** Turns a PayParam into the payJson that SDKApi.startCharge hands to the pay SDK. */
class PayManager {

	static String getPayParam(PayParam param) {
		try {
			return new JSONObject().put("waresid", param.getWaresid()).put("price", param.getPrice())
					.put("quantity", param.getQuantity()).put("exorderno", param.getExorderno())
					.put("cpprivateinfo", param.getCpprivateinfo()).put("notifyurl", param.getNotifyUrl()).toString();
		} catch (Exception e) {
			// Any exception while building gives null instead of JSON text.
			return null;
		}
	}
}
