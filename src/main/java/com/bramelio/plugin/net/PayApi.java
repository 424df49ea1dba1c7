package com.bramelio.plugin.net;

import com.bramelio.plugin.inner_plugin.prepay_plugin.codec.PayInfoCoder;
import com.bramelio.plugin.ui.PayConfig;
import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.utils.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;

public final class PayApi {
	
	private static Boolean waitBeforeRetry() {
		boolean interruptedResult = false;
		Boolean result;
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			result = Boolean.valueOf(interruptedResult);
			return result;
		}

		boolean completedResult = true;
		result = Boolean.valueOf(completedResult);
		return result;
	}
    public static HashMap queryPayResult(String orderInfo) {
        StringBuilder builder = (new StringBuilder(String.valueOf(orderInfo)))
                .append("&funcode=");
        String value = PayConfig.queryPayFuncode;
        String request = builder.append(value).toString();
        builder = (new StringBuilder(String.valueOf(request))).append("&deviceType=");
        value = PayConfig.deviceType;
        request = builder.append(value).toString();

        String response = postSigned(request);

        return response == null ? null : PluginTools.parseParams(response, true);
    }

    public static HashMap queryChannelOrder(String orderInfo,
            String payChannelType) {
        HashMap responseMap = null;
        StringBuilder builder = new StringBuilder(String.valueOf(orderInfo));
        String part = "&funcode=";
        StringBuilder appended = builder.append(part);
        part = PayConfig.channelOrderFuncode;
        builder = appended.append(part).append("&");
        part = "payChannelType=";
        appended = builder.append(part);
        part = payChannelType;
        builder = appended.append(part);
        part = builder.toString();
        String response = postSigned(part);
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
        HashMap parsed = new HashMap();
        StringBuilder builder = new StringBuilder();
        String part = "cardType=";

        StringBuilder appended = builder.append(part).append(cardType).append("&");
        part = "cardNo=";
        builder = appended.append(part);
        part = cardNo;
        appended = builder.append(part).append("&");
        part = "cardPwd=";
        builder = appended.append(part);
        part = cardPwd;
        appended = builder.append(part).append("&");
        part = "cardFaceAmt=";
        builder = appended.append(part);
        part = cardFaceAmt;
        part = builder.append(part).toString();
        String encodedInfo = PayInfoCoder.encode(part);
        builder = new StringBuilder("payExtInfo=");
        appended = builder.append(part).append("&");
        part = PluginTools.md5(PayConfig.signKey);
        builder = appended.append(part);
        part = builder.toString();
        String signature = PluginTools.md5(part);
        builder = new StringBuilder(String.valueOf(orderInfo));
        part = "&";
        appended = builder.append(part);
        part = "payExtInfo=";
        builder = appended.append(part).append(encodedInfo).append("&");
        part = "payExtInfoSignature=";
        builder = builder.append(part).append(signature);
        part = builder.toString();

        String response = postSigned(part);
        if (response == null) {
            part = "B002";
            result.put("funcode", part);
            part = "TRUE";
            result.put("netDelay", part);
        } else  {
            parsed = PluginTools.parseParams(response, true);
            result = parsed;
            part = (String) parsed.get("responseCode");
            String acceptedCode = "A001";
            boolean accepted = acceptedCode.equals(part);

            if (accepted) {
            	boolean slept = waitBeforeRetry();
                if (!slept) {
                    part = "B002";
                    result.put("funcode", part);
                    part = "TRUE";
                    result.put("netDelay", part);
                } else {
                	HashMap polled = pollTransStatus(false, appId, mhtOrderNo);
                	result = polled;
                }
            }
        }

        return  result;
    }

    // Polls the transaction status up to four times, waiting two seconds before each query.
    private static HashMap pollTransStatus(boolean networkDelayed, String appId, String mhtOrderNo) {
        boolean delayedAtEnd = false;
        HashMap statusMap = queryTransStatus(appId, mhtOrderNo);
        if (statusMap == null) {
            networkDelayed = true;
        }

        if (networkDelayed) {
            statusMap = new HashMap();
        } else {
            String transStatus = (String) statusMap.get("transStatus");
            if ("A001".equals(transStatus) || "A002".equals(transStatus)) {
                return statusMap;
            }
        }

        String step = null;
        int attempt = 0;

        while (true) {
            if (attempt >= 4) {
                delayedAtEnd = networkDelayed;
                break;
            }
            new String();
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
        StringBuilder builder = new StringBuilder(String.valueOf(orderInfo));
        String part = "&funcode=";
        builder = builder.append(part);
        part = PayConfig.orderInfoFuncode;
        String request = builder.append(part).toString();
        String response = postSigned(request);
        if (response == null) {
            result = null;
        } else {
            result = PluginTools.parseParams(response, true);
        }

        return  result;
    }
    public static HashMap queryTransStatus(String appId, String mhtOrderNo) {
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
