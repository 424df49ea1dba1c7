/*
 * Builds form-encoded request strings for the payment server, sends them through postSigned to the
 * URL PayConfig selects, and parses replies into maps with PluginTools.parseParams. A null reply
 * is treated as a network failure. The query methods return null for it, while card submission and
 * status polling return maps tagged with funcode and netDelay=TRUE. Card submission chains into
 * pollTransStatus, which calls queryTransStatus between two-second sleeps. Every method blocks the
 * calling thread for its network calls and sleeps.
 */
package com.bramelio.plugin.net;

import com.bramelio.plugin.inner_plugin.prepay_plugin.codec.PayInfoCoder;
import com.bramelio.plugin.ui.PayConfig;
import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.utils.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;

public final class PayApi {
	
	/**
	 * Returns false when interrupted, and callers then treat the wait as a network delay instead
	 * of querying.
	 */
	private static boolean waitBeforeRetry() {
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			return false;
		}

		return true;
	}
    public static HashMap queryPayResult(String orderInfo) {
        String response = postSigned(orderInfo + "&funcode=" + PayConfig.queryPayFuncode
                + "&deviceType=" + PayConfig.deviceType);

        return response == null ? null : PluginTools.parseParams(response, true);
    }

    public static HashMap queryChannelOrder(String orderInfo,
            String payChannelType) {
        HashMap responseMap = null;
        String response = postSigned(orderInfo + "&funcode=" + PayConfig.channelOrderFuncode
                + "&payChannelType=" + payChannelType);
        if (response == null) {
            responseMap = null;
        } else {
            responseMap = PluginTools.parseParams(response, true);
        }

        return responseMap;
    }
    public static HashMap submitCardPayment(String orderInfo, String cardType, String cardNo,
            String cardPwd, String cardFaceAmt, String appId, String mhtOrderNo) {
        HashMap result = new HashMap();
        // The card details form one sub-query. The request carries its PayInfoCoder-encoded form,
        // but the MD5 signature covers the plain text followed by the MD5 of the sign key.
        String payExtInfo = "cardType=" + cardType + "&cardNo=" + cardNo + "&cardPwd=" + cardPwd
                + "&cardFaceAmt=" + cardFaceAmt;
        String encodedInfo = PayInfoCoder.encode(payExtInfo);
        String signature = PluginTools.md5("payExtInfo=" + payExtInfo + "&" + PluginTools.md5(PayConfig.signKey));

        String response = postSigned(orderInfo + "&payExtInfo=" + encodedInfo + "&payExtInfoSignature=" + signature);
        // A null response is reported as funcode B002 with netDelay TRUE rather than as null,
        // unlike the query methods.
        if (response == null) {
            result.put("funcode", "B002");
            result.put("netDelay", "TRUE");
        } else  {
            result = PluginTools.parseParams(response, true);

            // Only an accepted submission leads to status polling; any other response code is
            // returned exactly as parsed.
            if (PayConfig.successCode.equals(result.get("responseCode"))) {
                if (!waitBeforeRetry()) {
                    result.put("funcode", "B002");
                    result.put("netDelay", "TRUE");
                } else {
                	// Polling starts with networkDelayed false, so only a null first status query
                	// switches it to delayed.
                	result = pollTransStatus(false, appId, mhtOrderNo);
                }
            }
        }

        return  result;
    }

    // Polls the transaction status up to four times, waiting two seconds before each query.
    private static HashMap pollTransStatus(boolean networkDelayed, String appId, String mhtOrderNo) {
        // Set only when attempts run out, to networkDelayed as it stood then; a break on a final
        // status leaves it false.
        boolean delayedAtEnd = false;
        HashMap statusMap = queryTransStatus(appId, mhtOrderNo);
        if (statusMap == null) {
            networkDelayed = true;
        }

        // After a failed first query, polling starts from an empty map. A first answer of A001 or
        // A002 is returned at once, without any wait.
        if (networkDelayed) {
            statusMap = new HashMap();
        } else {
            String transStatus = (String) statusMap.get("transStatus");
            if ("A001".equals(transStatus) || "A002".equals(transStatus)) {
                return statusMap;
            }
        }

        // step holds the outcome of the latest attempt: continue, delay or break.
        String step = null;
        int attempt = 0;

        while (true) {
            if (attempt >= 4) {
                delayedAtEnd = networkDelayed;
                break;
            }
            // When statusMap already holds A001, the attempt is spent without querying; otherwise
            // the method waits and queries again.
            if (!statusMap.containsKey("transStatus")
                    || !((String) statusMap.get("transStatus")).equals("A001")) {
                if (!waitBeforeRetry()) {
                    step = "delay";
                } else {
                    HashMap polledMap = queryTransStatus(appId, mhtOrderNo);
                    if (polledMap == null) {
                        step = "delay";
                    } else {
                        String transStatus = (String) polledMap.get("transStatus");
                        // A001 or A002 ends polling with the new map, while any other status, A004
                        // included, uses up an attempt and polling goes on.
                        if (!"A004".equals(transStatus)
                                && ("A001".equals(transStatus) || "A002".equals(transStatus))) {
                            step = "break";
                            statusMap = polledMap;
                        } else {
                            step = "continue";
                        }
                    }
                }
            } else {
                step = "continue";
            }

            // Every pass uses one of the four attempts, whether it queried, failed or was
            // interrupted; e.g. four null replies in a row end with networkDelayed true and the
            // result tagged as delayed.
            ++attempt;
            if (step.equals("continue")) {
                networkDelayed = false;
                continue;
            }
            if (step.equals("delay")) {
                networkDelayed = true;
                continue;
            }
            if (step.equals("break")) {
                break;
            }
        }

        // When attempts run out and the last one could not reach the server, the returned map is
        // tagged MQ001 with netDelay TRUE. If the last query did answer but not with a final
        // status, the first status map (or the empty one) is returned untagged.
        if (step == null) {
            statusMap.put("funcode", "MQ001");
            statusMap.put("netDelay", "TRUE");
        } else if (delayedAtEnd) {
            statusMap.put("funcode", "MQ001");
            statusMap.put("netDelay", "TRUE");
        }

        return  statusMap;
    }
    public static HashMap queryOrderInfo(String orderInfo) {
        HashMap result = null;
        String response = postSigned(orderInfo + "&funcode=" + PayConfig.orderInfoFuncode);
        if (response == null) {
            result = null;
        } else {
            result = PluginTools.parseParams(response, true);
        }

        return  result;
    }
    public static HashMap queryTransStatus(String appId, String mhtOrderNo) {
        // The MD5 covers this string with its trailing ampersand, one more ampersand and the MD5
        // of the sign key; mhtSignature and mhtSignType are appended after signing.
        String query = "appId=" + appId + "&" + "funcode=MQ001&mhtCharset=UTF-8&mhtOrderNo="
                + mhtOrderNo + "&";
        String signature = PluginTools.md5(query + "&" + PluginTools.md5(PayConfig.signKey));
        query = query +

                "mhtSignature=" + signature + "&" +

                "mhtSignType=MD5";

        String response = postSigned(query);
        HashMap result = null;
        if (response == null) {
            result = null;
        } else {
            result = PluginTools.parseParams(response, true);
        }

        return  result;
    }
    /**
     * Splits data into records on PayConfig.recordSeparator, treated as a regular expression, and
     * each record on literal pipes. The -1 limit keeps trailing empty columns, so "a|b||d|" gives
     * five columns. A record with fewer than five columns throws ArrayIndexOutOfBoundsException,
     * and columns beyond five are ignored.
     */
    public static ArrayList parseOrderList(String data) {
        String[] keys = new String[] { PayConfig.firstColumnKey, PayConfig.secondColumnKey,
                PayConfig.thirdColumnKey, PayConfig.fourthColumnKey, PayConfig.fifthColumnKey };
        String separator = PayConfig.recordSeparator;
        String[] records = data.split(separator);
        ArrayList list = new ArrayList();

        for (int index = 0; index < records.length; ++index) {
            String record = records[index];
            String columnSeparator = "\\|";
            String[] columns = record.split(columnSeparator, -1);
            HashMap entry = new HashMap();
            entry.put(keys[0], columns[0]);
            entry.put(keys[1], columns[1]);
            entry.put(keys[2], columns[2]);
            entry.put(keys[3], columns[3]);
            entry.put(keys[4], columns[4]);
            list.add(entry);
        }

        return list;
    }
    /**
     * Picks the endpoint from PayConfig.usePrimaryUrl on every call and returns what
     * RequestSigner.post gives back; callers read null as a network failure.
     */
    private static String postSigned(String info) {
        String response = "";
        if(PayConfig.usePrimaryUrl){
            response=RequestSigner.post(PayConfig.primaryUrl, info);
        }else{
            response=RequestSigner.post(PayConfig.secondaryUrl, info);
        }	 
        return response;
    }

}
