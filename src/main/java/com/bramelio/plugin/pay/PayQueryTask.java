/*
 * Runs the first payment query on a background thread and handles the reply on the main thread,
 * using the static state PayLauncher.startPay set before calling execute. The background step
 * parses the order string with the false flag, rebuilds a query string and calls
 * PayApi.queryPayResult. The reply either ends the flow, by dismissing the dialog and showing a
 * toast, or is merged with the caller's order fields and passed to PayMethodActivity.
 */
package com.bramelio.plugin.pay;

import android.content.Intent;
import android.os.AsyncTask;

import com.bramelio.plugin.activity.PayMethodActivity;
import com.bramelio.plugin.net.PayApi;
import com.bramelio.plugin.ui.PayConfig;
import com.bramelio.plugin.utils.PluginTools;

import java.util.HashMap;

final class PayQueryTask extends AsyncTask {
    @Override
	protected final Object doInBackground(Object... args) {
        // args[0] is the raw order string given to execute; it is parsed and turned back into a
        // query string before PayApi appends funcode and device type.
        return PayApi.queryPayResult(PluginTools
                .toQueryString(PluginTools.parseParams((String) args[0],
                        false)));
    }

    @Override
    protected final void onPostExecute(Object response) {

        // Checks run in order: a null map means no reply, then a missing responseCode, then a
        // non-success code whose responseMsg is shown, then an empty channelDispOrder. Only a
        // reply that passes all four moves on.
        HashMap responseMap = (HashMap) response;
        if (responseMap == null) {
        	PayLauncher.progressDialog.dismiss();
        	PayLauncher.showToast("网络环境不通畅,请稍后重试");
        } else if (!responseMap.containsKey("responseCode")) {
        	PayLauncher.progressDialog.dismiss();
        	PayLauncher.showToast("支付失败,请稍后再试");
        } else if (!((String) responseMap.get("responseCode")).equals(PayConfig.successCode)) {
        	PayLauncher.progressDialog.dismiss();
        	PayLauncher
                    .showToast((String) responseMap.get("responseMsg"));
        } else if (((String) responseMap.get("channelDispOrder"))
                .equals("")) {
        	PayLauncher.progressDialog.dismiss();
        	PayLauncher.showToast("支付失败,请稍后再试");
        } else {
            // Merchant fields come from the caller's order in PayLauncher.payParams and
            // server-issued ones such as nowPayOrderNo from this reply; a key missing from either
            // map is stored as null.
            HashMap payData = new HashMap();
            payData.put("mhtOrderName", (String) PayLauncher.payParams
                    .get("mhtOrderName"));
            payData.put("mhtOrderNo", (String) PayLauncher.payParams.get("mhtOrderNo"));
            payData.put("mhtOrderAmt", (String) PayLauncher.payParams
                    .get("mhtOrderAmt"));
            payData.put("mhtOrderStartTime", (String) PayLauncher.payParams
                    .get("mhtOrderStartTime"));
            payData.put("appId", (String) PayLauncher.payParams.get("appId"));

            payData.put("mhtName", (String) responseMap.get("mhtName"));
            payData.put("nowPayOrderNo", (String) responseMap.get("nowPayOrderNo"));
            payData.put("channelDispOrder", (String) responseMap.get("channelDispOrder"));
            payData.put("orderSysReserveSign", (String) responseMap.get("orderSysReserveSign"));
            payData.put("payChannelType", (String) PayLauncher.payParams
                    .get("payChannelType"));

            PayLauncher.progressDialog.dismiss();
            Intent intent = new Intent(PayLauncher.activity,
                    PayMethodActivity.class);
            intent.putExtra("PAY_DATA", payData);
            // Uses request code 0 on the caller's activity, so the result comes back to that
            // activity's onActivityResult.
            PayLauncher.activity.startActivityForResult(intent, 0);

        }
    }
}
