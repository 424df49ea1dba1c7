/*
 * The pay SDK's entry points as the loader calls them: two forms of init, and startpay, which
 * takes the order as JSON and reports the outcome to the callback.
 */
package com.fentenix.mpay.ifmgr;

import android.app.Activity;
import android.os.Handler;

// The pay SDK that SdkMain loads (com.fentenix.pay.api.android.PayProxy).
public interface IPayManager {
    void init(Activity activity, String waresID, int sdkType, String platformID);

    void init(Activity activity, String waresID);

    void startpay(Activity activity, boolean isFirstEntry, String payJson, Handler handler,
            IPayResultCallback callback);
}
