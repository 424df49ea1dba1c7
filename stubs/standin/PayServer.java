/*
 * Stand-in for the pay server (billing is not rebuilt): a small in-memory com.sun.net.httpserver
 * program at pay.example:8090 (the backup address, paybak.example:8091, has none) that checks
 * each request's signature and answers its funcode from the request. Every transaction stays unpaid unless a test calls markPaid.
 */
package standin;

import com.bramelio.plugin.ui.PayConfig;
import com.bramelio.plugin.utils.PluginTools;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class PayServer {
    public static final int PORT = 8090;
    private static HttpServer server;
    private static final Map<String, HashMap> orders = new HashMap<>();
    private static final HashSet<String> paid = new HashSet<>();
    private static final List<String> cards = new ArrayList<>();
    private static int nextOrderNo = 1;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/pay", PayServer::handle);
        server.start();
    }

    /** A test's own call: the transaction of this merchant order is paid from now on. */
    public static synchronized void markPaid(String mhtOrderNo) {
        paid.add(mhtOrderNo);
    }

    /** The card data (decoded) that the server accepted, newest last. */
    public static synchronized List<String> cards() {
        return new ArrayList<>(cards);
    }

    private static void handle(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            byte[] answer = answer(body.toString("UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static String sign(String text) {
        return PluginTools.md5(text + "&" + PluginTools.md5(PayConfig.signKey));
    }

    static synchronized String answer(String body) throws Exception {
        int at = body.lastIndexOf("&requestSign=");
        if (at < 0 || !sign(body.substring(0, at)).equals(body.substring(at + 13))) {
            return "responseCode=E001&responseMsg=" + enc("签名错误");
        }
        HashMap request = PluginTools.parseParams(body.substring(0, at), true);
        String funcode = (String) request.get("funcode");
        if (request.containsKey("payExtInfo")) {
            return card(request);
        }
        if ("MQ001".equals(funcode)) {
            return status(body.substring(0, at), request);
        }
        if (PayConfig.queryPayFuncode.equals(funcode)) {
            String amount = (String) request.get("mhtOrderAmt");
            if (request.get("mhtOrderNo") == null || amount == null || !amount.matches("[1-9][0-9]*")) {
                return "responseCode=E002&responseMsg=" + enc("订单信息有误");
            }
            HashMap order = new HashMap(request);
            order.put("nowPayOrderNo", String.valueOf(nextOrderNo++));
            orders.put((String) request.get("mhtOrderNo"), order);
            return "responseCode=A001&mhtName=" + enc("测试商户") + "&nowPayOrderNo=" + order.get("nowPayOrderNo")
                    + "&channelDispOrder=11,12,13&orderSysReserveSign=" + sign((String) order.get("nowPayOrderNo"));
        }
        HashMap order = orders.get(request.get("mhtOrderNo"));
        if (order == null) {
            return "responseCode=E004&responseMsg=" + enc("订单不存在");
        }
        if (PayConfig.channelOrderFuncode.equals(funcode)) {
            if (!Arrays.asList("11", "12", "13").contains(request.get("payChannelType"))) {
                return "responseCode=E005&responseMsg=" + enc("不支持的支付渠道");
            }
            order.put("payChannelType", request.get("payChannelType"));
            return "responseCode=A001&nowPayOrderNo=" + order.get("nowPayOrderNo")
                    + "&payChannelType=" + request.get("payChannelType") + "&transStatus=" + transStatus(order);
        }
        if (PayConfig.orderInfoFuncode.equals(funcode)) {
            StringBuilder list = new StringBuilder();
            for (HashMap each : orders.values()) {
                if (each.get("appId") != null && each.get("appId").equals(request.get("appId"))) {
                    list.append(list.length() > 0 ? PayConfig.recordSeparator : "").append(each.get("mhtOrderNo"))
                            .append('|').append(each.get("mhtOrderName")).append('|').append(each.get("mhtOrderAmt"))
                            .append('|').append(each.get("mhtOrderStartTime")).append('|').append(transStatus(each));
                }
            }
            return "responseCode=A001&orderList=" + enc(list.toString());
        }
        return "responseCode=E006&responseMsg=" + enc("未知的功能码");
    }

    private static String card(HashMap request) throws Exception {
        String info = new String(java.util.Base64.getUrlDecoder().decode((String) request.get("payExtInfo")), "UTF-8");
        if (!PluginTools.md5("payExtInfo=" + info + "&" + PluginTools.md5(PayConfig.signKey))
                .equals(request.get("payExtInfoSignature"))) {
            return "responseCode=E001&responseMsg=" + enc("签名错误");
        }
        HashMap card = PluginTools.parseParams(info, false);
        if (String.valueOf(card.get("cardNo")).isEmpty() || String.valueOf(card.get("cardPwd")).isEmpty()
                || !String.valueOf(card.get("cardFaceAmt")).matches("[1-9][0-9]*")) {
            return "responseCode=E003&responseMsg=" + enc("卡号或密码有误");
        }
        cards.add(info);
        return "responseCode=A001&responseMsg=" + enc("已受理");
    }

    private static String status(String query, HashMap request) {
        int at = query.lastIndexOf("&mhtSignature=");
        String signature = query.substring(at + 14, query.indexOf('&', at + 14));
        if (!sign(query.substring(0, at + 1)).equals(signature)) {
            return "responseCode=E001&transStatus=A003";
        }
        return "responseCode=A001&mhtOrderNo=" + request.get("mhtOrderNo")
                + "&transStatus=" + (paid.contains(request.get("mhtOrderNo")) ? "A001" : "A004");
    }

    private static String transStatus(HashMap order) {
        return paid.contains(order.get("mhtOrderNo")) ? "A001" : "A004";
    }

    private static String enc(String text) throws Exception {
        return java.net.URLEncoder.encode(text, "UTF-8");
    }
}
