/*
 * Stand-in for the pay SDK that SdkMain loads (in the field it comes inside the downloaded main.jar).
 * Billing is not rebuilt: startpay answers unpaid (SDKApi.PAY_FAIL) through the callback, unless a
 * test's own call set it paid; a payJson it cannot read fails. Its init starts the pay SDK's
 * statistics (StatictiscManager) as that SDK does.
 */
package com.fentenix.pay.api.android;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.mpay.ifmgr.IPayManager;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.main.SDKApi;
import com.fentenix.mpay.secmgr.DesProxy;

import org.json.JSONObject;

public class PayProxy implements IPayManager {
    private static boolean paid;

    /** A test's own call: the next payments are paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void init(Activity activity, String waresID, int sdkType, String platformID) {
        init(activity, waresID);
    }

    public void init(Activity activity, String waresID) {
        StatictiscManager statistics = new StatictiscManager();
        statistics.checkTerminalHardFlag(activity);
        statistics.checkTerminalSoftFlag(activity);
        statistics.reportAppInfo(waresID, "", activity);
        statistics.recordAcid(activity, waresID);
        new StatictiscManager.SessionEndWatcher(activity, statistics).start();
    }

    public void startpay(Activity activity, boolean isFirstEntry, String payJson, Handler handler,
            IPayResultCallback callback) {
        JSONObject order;
        try {
            order = new JSONObject(payJson);
        } catch (Exception e) {
            callback.onPayResult(SDKApi.PAY_FAIL, "", "订单参数有误");
            return;
        }
        if (paid) {
            callback.onPayResult(SDKApi.PAY_SUCCESS, DesProxy.md5Digest(order.toString()), "支付成功");
        } else {
            callback.onPayResult(SDKApi.PAY_FAIL, "", "未支付");
        }
    }
}
