/*
 * A progress dialog that adds no behaviour to the platform one.
 */
package com.fentenix.pay.mobile.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;

public class PayProgressDialog extends ProgressDialog {
    public PayProgressDialog(Context context) {
        super(context);
    }
}
