/*
 * Constants shared by the pay plugin: function codes, the success code, the signing key, five
 * order field names, a record separator and two server URLs, with usePrimaryUrl choosing between
 * the URLs. appContext is static state that init sets and that stays null until init runs.
 */
package com.bramelio.plugin.ui;

import android.content.Context;

public final class PayConfig {
    public static final String queryPayFuncode = "WP001";
    public static final String channelOrderFuncode = "WP002";
    public static final String orderInfoFuncode = "WP003";
    /**
     * PayMethodActivity compares an answer's responseCode to this value to choose RESULT_OK.
     */
    public static final String successCode = "A001";
    public static final String deviceType = "01";
    /**
     * RequestSigner never uses this key as it is: it hashes it with md5 first and mixes that hash
     * into every request's signature.
     */
    public static final String signKey = "bramelio-plugin-sign";
    public static final String firstColumnKey = "mhtOrderNo";
    public static final String secondColumnKey = "mhtOrderName";
    public static final String thirdColumnKey = "mhtOrderAmt";
    public static final String fourthColumnKey = "mhtOrderStartTime";
    public static final String fifthColumnKey = "transStatus";
    public static final String recordSeparator = "#";
    public static final String primaryUrl = "http://pay.example:8090/pay";
    public static final String secondaryUrl = "http://paybak.example:8091/pay";
    public static boolean usePrimaryUrl = true;
    public static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }
}
