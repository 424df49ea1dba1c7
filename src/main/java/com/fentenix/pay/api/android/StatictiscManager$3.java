package com.fentenix.pay.api.android;

import android.app.Activity;

import com.fentenix.pay.mobile.iapppaysecservice.callback.ResultCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.protocol.response.AcidResponse;
import com.fentenix.pay.mobile.protocol.response.BaseResponse;

class StatictiscManager$3
  implements ResultCallback
{
    final StatictiscManager manager;
    final Activity activity;

    StatictiscManager$3(StatictiscManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    public void dismissPD()
    {
    }

    @Override
    public void onPostExeute(BaseResponse response)
    {
        if ((response != null) && (response.getResultCode() == 0)) {
            AcidResponse textResp = (AcidResponse) response;
            String acid = textResp.getAcid();
            Logger.debug("\u83b7\u53d6ACID\u6210\u529f acid:" + acid);
            manager.writeAcidToFile(activity, acid);
        } else {
            Logger.debug("\u83b7\u53d6ACID\u5931\u8d25:");
        }
    }

    @Override
    public void onPreExecute()
    {
    }
}
