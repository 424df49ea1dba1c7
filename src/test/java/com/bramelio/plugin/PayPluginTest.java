/*
 * Exercises the pay plugin under Robolectric against PayServer: startPay's checks and its launch
 * of the pay-method screen, the screen's channel click, and PayApi's card payment, result polling
 * and order queries. Several answers arrive asynchronously, so tests wait with waitFor, which
 * idles the main looper between checks. PayConfig.usePrimaryUrl true sends requests to PayServer;
 * tests that set it false either expect the network toast or start their own server.
 */
package com.bramelio.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.bramelio.plugin.activity.PayMethodActivity;
import com.bramelio.plugin.net.PayApi;
import com.bramelio.plugin.pay.PayLauncher;
import com.bramelio.plugin.ui.PayConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import standin.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        Thread.currentThread().setName("main");
        PayServer.start();
        // Static, so it is set back each time after a test that turned it off.
        PayConfig.usePrimaryUrl = true;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Up to 300 rounds of 50 ms, about 15 s; each round idles the main looper so posted callbacks
     * and toasts run, and the last check fails with timed out.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * For example order("o1") gives an app1 order named gold for amount 100 with order number o1.
     */
    private static String order(String no) {
        return "appId=app1&mhtOrderNo=" + no + "&mhtOrderName=gold&mhtOrderAmt=100&mhtOrderStartTime=20261216";
    }

    @Test
    public void startPayOpensPayMethodScreenWithTheOrder() throws Exception {
        PayLauncher.startPay(host, order("o1"));
        // Waits until a launch for result is recorded on the host.
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PayMethodActivity.class.getName(), intent.getComponent().getClassName());
        HashMap data = (HashMap) intent.getSerializableExtra("PAY_DATA");
        // channelDispOrder and nowPayOrderNo are not in the order string, so they come from the
        // server's answer.
        assertEquals("11,12,13", data.get("channelDispOrder"));
        assertEquals("gold", data.get("mhtOrderName"));
        assertNotNull(data.get("nowPayOrderNo"));
    }

    @Test
    public void startPayRefusesEmptyOrderAndShowsRefusal() throws Exception {
        PayLauncher.startPay(host, "");
        // An empty string is refused at once, with no wait; a zero amount is refused only after
        // the server answers, hence waitFor.
        assertEquals("传入参数不能为空", ShadowToast.getTextOfLatestToast());
        PayLauncher.startPay(host, "appId=app1&mhtOrderNo=o2&mhtOrderAmt=0");
        waitFor(() -> "订单信息有误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startPayWithServerDownToastsNetwork() throws Exception {
        PayConfig.usePrimaryUrl = false;
        // The wait sits in finally, so the toast is checked even when startPay throws.
        try {
            PayLauncher.startPay(host, order("o3"));
        } finally {
            waitFor(() -> "网络环境不通畅,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void payMethodScreenPicksChannelAndReturnsTheAnswer() throws Exception {
        // The order is sent through queryPayResult first; the screen then reads everything else
        // from the PAY_DATA map built here.
        PayApi.queryPayResult(order("o4"));
        HashMap data = new HashMap();
        data.put("mhtOrderNo", "o4");
        data.put("mhtOrderName", "gold");
        data.put("mhtOrderAmt", "100");
        data.put("mhtName", "shop");
        data.put("channelDispOrder", "11,12");
        PayConfig.init(host.getApplicationContext());
        ActivityController<PayMethodActivity> controller = Robolectric.buildActivity(PayMethodActivity.class,
                new Intent(host, PayMethodActivity.class).putExtra("PAY_DATA", data)).setup();
        PayMethodActivity screen = controller.get();
        // Finds the channel view tagged 12 and takes its parent, the row layout whose children and
        // background are checked.
        LinearLayout layout = (LinearLayout) screen.findViewById(android.R.id.content)
                .getRootView().findViewWithTag("12").getParent();
        assertEquals(5, layout.getChildCount());
        assertNotNull(layout.getBackground());
        layout.findViewWithTag("12").performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        HashMap answer = (HashMap) shadowOf(screen).getResultIntent().getSerializableExtra("PAY_RESULT");
        assertEquals("12", answer.get("payChannelType"));
        // The order was never marked paid, so it reports A004; the tests that call markPaid get
        // A001.
        assertEquals("A004", answer.get("transStatus"));
    }

    @Test
    public void payMethodScreenSendsTheOrderUrlEncoded() throws Exception {
        // The order number carries a percent escape, %2B, so the screen's request must encode it
        // for the server to answer A001.
        PayLauncher.startPay(host, order("C%2B3"));
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        PayMethodActivity screen = Robolectric.buildActivity(PayMethodActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        screen.getWindow().getDecorView().findViewWithTag("12").performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        HashMap answer = (HashMap) shadowOf(screen).getResultIntent().getSerializableExtra("PAY_RESULT");
        assertEquals("A001", answer.get("responseCode"));
    }

    @Test
    public void cardPaymentPollsUntilPaid() throws Exception {
        PayApi.queryPayResult(order("o5"));
        // Marked paid before the card request, so the polling that follows it ends with A001.
        PayServer.markPaid("o5");
        HashMap result = PayApi.submitCardPayment(order("o5"), "1", "12345", "pw", "50", "app1", "o5");
        assertEquals("A001", result.get("transStatus"));
        // The card fields reach the server in this form and order: type, number, password, face
        // amount.
        assertTrue(PayServer.cards().contains("cardType=1&cardNo=12345&cardPwd=pw&cardFaceAmt=50"));
    }

    @Test
    public void cardPaymentUnpaidEndsAfterPollingAndRefusedCardIsNotPolled() throws Exception {
        // Never marked paid, so polling gives up and hands back A004.
        HashMap result = PayApi.submitCardPayment(order("o6"), "1", "12345", "pw", "50", "app1", "o6");
        assertEquals("A004", result.get("transStatus"));
        // An empty card number is refused with E003 before any polling, so there is no
        // transStatus.
        result = PayApi.submitCardPayment(order("o6"), "1", "", "pw", "50", "app1", "o6");
        assertEquals("E003", result.get("responseCode"));
        assertNull(result.get("transStatus"));
    }

    @Test
    public void cardPaymentReplyWithoutResponseCodeIsHandedBack() throws Exception {
        // A bare server that always answers busy=TRUE; the length 9 is that text's byte count.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8091), 0);
        server.createContext("/pay", exchange -> {
            exchange.sendResponseHeaders(200, 9);
            exchange.getResponseBody().write("busy=TRUE".getBytes());
            exchange.close();
        });
        server.start();
        // false sends the card request to this server instead of PayServer.
        PayConfig.usePrimaryUrl = false;
        try {
            HashMap result = PayApi.submitCardPayment(order("o8"), "1", "12345", "pw", "50", "app1", "o8");
            // A reply with no responseCode comes back as its parsed pairs and is not polled.
            assertEquals("TRUE", result.get("busy"));
            assertNull(result.get("transStatus"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void queryOrderInfoAndTransStatusParseTheAnswer() throws Exception {
        PayApi.queryPayResult(order("o7"));
        PayServer.markPaid("o7");
        assertEquals("A001", PayApi.queryTransStatus("app1", "o7").get("transStatus"));
        HashMap info = PayApi.queryOrderInfo("appId=app1&mhtOrderNo=o7");
        assertEquals("A001", info.get("responseCode"));
        // orderList is text that parseOrderList splits into one map per order; the loop keeps the
        // row whose first column is o7.
        ArrayList list = PayApi.parseOrderList((String) info.get("orderList"));
        HashMap record = null;
        for (Object each : list) {
            if ("o7".equals(((HashMap) each).get(PayConfig.firstColumnKey))) {
                record = (HashMap) each;
            }
        }
        // The second, third and fifth columns hold the name, the amount and the status.
        assertEquals("gold", record.get(PayConfig.secondColumnKey));
        assertEquals("100", record.get(PayConfig.thirdColumnKey));
        assertEquals("A001", record.get(PayConfig.fifthColumnKey));
    }
}
