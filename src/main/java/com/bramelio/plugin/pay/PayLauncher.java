/*
 * Checks the caller's input and environment on the main thread, then starts PayQueryTask to query
 * the server. The activity, progress dialog and parsed order parameters are kept in static fields,
 * and PayQueryTask reads them when the reply arrives. A second call to startPay overwrites them
 * for any task still running.
 */
package com.bramelio.plugin.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.bramelio.plugin.net.EnvironmentChecks;
import com.bramelio.plugin.ui.PayConfig;
import com.bramelio.plugin.utils.PluginTools;

import java.util.HashMap;

public final class PayLauncher {
    static Activity activity;
    static ProgressDialog progressDialog;
    static HashMap payParams;

    static {
        activity = null;
        progressDialog = null;
        payParams = null;
        // Loads the native library plugin_phone when the class is first initialized; if loading
        // fails, the class cannot be used.
        System.loadLibrary("plugin_phone");
    }

    public static void startPay(Activity activity, String orderInfo) {
        // Calls from any other thread return silently with no feedback.
        if (EnvironmentChecks.isMainThread()) {
            PayLauncher.activity = activity;

            progressDialog = new ProgressDialog(activity,
                    ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("支付安全环境扫描");
            // The dialog exists before validation, so every failure path dismisses it before
            // showing its toast.
            if (PayLauncher.activity == null || orderInfo == null || orderInfo.equals(""))
               {
                progressDialog.dismiss();
                showToast("传入参数不能为空");
            } else {
                // Kept for PayQueryTask, which copies the merchant order fields from it into the
                // data sent to PayMethodActivity.
                payParams = PluginTools.parseParams(orderInfo, true);
                if (!EnvironmentChecks
                        .hasRequiredPermissions(PayLauncher.activity)) {
                    progressDialog.dismiss();
                    showToast("缺少权限");
                } else if (!EnvironmentChecks
                        .isNetworkAvailable(PayLauncher.activity)) {
                    progressDialog.dismiss();
                    showToast("网络环境不通畅,请稍后重试");
                } else {
                    // PayConfig is initialized only after every check passes, right before the
                    // dialog shows and the background query starts.
                    PayConfig.init(PayLauncher.activity.getApplicationContext());
                    progressDialog.show();
                    new PayQueryTask().execute(orderInfo);
                }
            }
        }
    }

    static void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
