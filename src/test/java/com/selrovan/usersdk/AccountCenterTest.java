/*
 * Drives the YYHAccountCenter activity and its pager pages under Robolectric against
 * AccountServer, which holds the accounts, captchas, apps, pay records and tips the tests add.
 * open makes a fresh account, logs it in through AccountRequester, waits until the LoginCallback
 * set in setUp records it in heard, then builds the centre and moves to a page. Tests click views
 * found by id, type into page fields and poll with waitFor, which moves the main looper on in 50
 * ms steps so delayed toasts, countdowns and responses land. Random names and phone numbers keep
 * accounts from clashing between tests.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramelio.sdk.R;
import com.fentenix.mpay.main.SDKApi;
import com.selrovan.model.ErrorMsg;
import com.telmevia.sdk.LoginCallback;
import com.tendcloud.tenddata.LYPlatformAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
    private static final Random random = new Random();
    private Activity host;
    /**
     * Set only by the login callback; open compares its userName with name to know its own login
     * finished.
     */
    private Account heard;
    private String name;
    private String phone;
    /**
     * The activity under test; some tests finish it and build a new one.
     */
    private YYHAccountCenter centre;

    @Before
    public void setUp() throws Exception {
        Thread.currentThread().setName("main");
        AccountServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // SecurePrefs is set up before any encode or getBoolean call in the tests.
        SecurePrefs.init(host.getApplicationContext());
        AccountManager.setLoginCallback(new LoginCallback() {
            public void onLoginSuccess(Activity activity, Account account) {
                heard = account;
            }

            public void onLoginError(Activity activity, ErrorMsg error) {
            }

            public void onLoginCancel() {
            }
        });
    }

    /**
     * Up to 300 turns of a 20 ms sleep plus 50 ms of looper time each, so about 6 s of real time
     * and 15 s of looper time before "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * "139" plus eight zero-padded digits gives 11 digits, e.g. 7 becomes 13900000007.
     */
    static String newPhone() {
        return "139" + String.format("%08d", random.nextInt(100000000));
    }

    /** Logs a new account in on the stand-in (the SDK's own client), then opens the centre on the page. */
    private <T> T open(int page, String phone) throws Exception {
        // Name and phone are kept in fields so tests can check the masked phone and add
        // sub-accounts or records.
        name = "centre" + random.nextInt(1000000);
        this.phone = phone;
        AccountServer.addAccount(name, "secret1", phone, null);
        // The password is sent in its SecurePrefs encoding, the same form the password change
        // later stores.
        AccountRequester.getInstance(host, AccountManager.loginCallback).login(name, SecurePrefs.encode("secret1"), "");
        waitFor(() -> heard != null && name.equals(heard.userName));
        centre = Robolectric.buildActivity(YYHAccountCenter.class).setup().get();
        centre.pager.setCurrentItem(page);
        // After the page's view exists, 600 ms of looper time lets its queued start-up work run.
        waitFor(() -> centre.pages[page].getView() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The cast takes the caller's type, so asking for the wrong page fails at the assignment.
        return (T) centre.pages[page];
    }

    private TextView text(int id) {
        return (TextView) centre.findViewById(id);
    }

    private static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void homePageShowsTheAccountMaskedAndChangesThePassword() throws Exception {
        FragCenterFirstPage page = open(0, newPhone());
        assertEquals(name, text(R.id.yyh_center_username).getText().toString());
        assertEquals("(" + heard.userId + ")", text(R.id.yyh_center_openid).getText().toString());
        assertTrue(text(R.id.yyh_center_lastlogin_time).getText().toString().startsWith("您最近一次的登录时间：20"));
        // The mask keeps the first two digits and, with substring(9) of 11, the last two, e.g.
        // 13900001234 shows as 13*******34.
        assertEquals("（手机号：" + phone.substring(0, 2) + "*******" + phone.substring(9) + "）",
                text(R.id.yyh_center_bindphone_msg).getText().toString());
        assertEquals(">修改绑定", text(R.id.yyh_center_bindphone_state).getText().toString());
        assertEquals("（QQ号：未绑定）", text(R.id.yyh_center_bindqq_msg).getText().toString());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.yyh_center_cgpsw_lay).getVisibility());

        // The show-password switch is remembered.
        centre.findViewById(R.id.yyh_psw_switch).performClick();
        // Clicking the switch once stores true under yyh_show_psw.
        assertTrue(SecurePrefs.getBoolean("yyh_show_psw", false));

        // A wrong old password is the server's refusal; the right one changes it and saves the new one.
        centre.findViewById(R.id.yyh_center_changepsw_show).performClick();
        // The section is opened first so its password fields are in use.
        type(page.oldPassword, "wrong12");
        type(page.newPassword, "newpass1");
        centre.findViewById(R.id.yyh_center_btn_changepsw).performClick();
        waitFor(() -> "原密码错误".equals(toast()));
        type(page.oldPassword, "secret1");
        centre.findViewById(R.id.yyh_center_btn_changepsw).performClick();
        waitFor(() -> "修改密码成功".equals(toast()));
        // The stored account now holds the encoded new password, and the password section has
        // closed.
        assertEquals(SecurePrefs.encode("newpass1"), ((Account) AccountStore.getAccounts().get(0)).password);
        assertEquals(View.GONE, page.sections[0].getVisibility());
    }

    @Test
    public void bindingStatusMasksThePhoneAndTakesNullAsUnbound() throws Exception {
        FragCenterFirstPage page = open(0, null);
        assertEquals("（手机号：未绑定）", text(R.id.yyh_center_bindphone_msg).getText().toString());
        // The text "null" must show as unbound, like a real null phone.
        page.account.phone = "null";
        page.account.qq = "10001";
        page.updateBindingStatus(page.account);
        assertEquals("（手机号：未绑定）", text(R.id.yyh_center_bindphone_msg).getText().toString());
        assertEquals(">立即绑定", text(R.id.yyh_center_bindphone_state).getText().toString());
        assertEquals("（QQ号：10001）", text(R.id.yyh_center_bindqq_msg).getText().toString());
        page.account.phone = "13900001234";
        page.updateBindingStatus(page.account);
        assertEquals("（手机号：13*******34）", text(R.id.yyh_center_bindphone_msg).getText().toString());

        // Without a phone, binding opens the new-phone section straight away.
        centre.findViewById(R.id.yyh_center_bindphone_area_show).performClick();
        // With a phone bound, the click opens the verify section (4), not the new-phone section
        // (1).
        assertEquals(View.GONE, page.sections[1].getVisibility());
        page.account.phone = null;
        centre.findViewById(R.id.yyh_center_bindphone_area_show).performClick();
        assertEquals(View.VISIBLE, page.sections[1].getVisibility());
    }

    @Test
    public void sectionsCloseEachOtherOnlyForYyhAccounts() throws Exception {
        FragCenterFirstPage page = open(0, newPhone());
        type(page.oldPassword, "abcdef");
        // For a YYH account, opening section 2 closes section 0 and clears the old password typed
        // into it.
        FragCenterFirstPage.toggleSection(page, 0);
        FragCenterFirstPage.toggleSection(page, 2);
        assertEquals(View.GONE, page.sections[0].getVisibility());
        assertEquals(View.VISIBLE, page.sections[2].getVisibility());
        assertEquals("", page.oldPassword.getText().toString());
        // For a QQ_OPEN_ACCOUNT user, opening section 3 leaves section 2 open.
        AccountManager.getCurrentUser().accountType = "QQ_OPEN_ACCOUNT";
        FragCenterFirstPage.toggleSection(page, 3);
        assertEquals(View.VISIBLE, page.sections[2].getVisibility());
        assertEquals(View.VISIBLE, page.sections[3].getVisibility());

        // The layout follows the type of the account shown (a plain one), not of the page's own.
        page.updateUserInfo(new Account(page.account.toJson().put("accountType", "YYH_ACCOUNT")));
        // The password layout is shown again for the YYH account passed in.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.yyh_center_cgpsw_lay).getVisibility());
    }

    @Test
    public void bindPhoneVerifiesTheOriginalPhoneFirstThenBindsQq() throws Exception {
        FragCenterFirstPage page = open(0, newPhone());
        centre.findViewById(R.id.yyh_center_bindphone_area_show).performClick();
        assertEquals(View.VISIBLE, page.sections[4].getVisibility());
        assertEquals(View.GONE, page.sections[1].getVisibility());

        // The original phone must match the bound one before a captcha is sent.
        type(page.oriPhoneInput, "13000000000");
        // A number that differs is refused locally, so the server has issued no captcha for it.
        page.getCaptureOriButton.performClick();
        assertEquals("手机号码不正确,请输入原来的手机号", toast());
        assertNull(AccountServer.captcha("13000000000"));
        type(page.oriPhoneInput, phone);
        page.getCaptureOriButton.performClick();
        waitFor(() -> "验证码已发送".equals(toast()));
        // After sending, the button shows a countdown and stays disabled.
        assertTrue(page.getCaptureOriButton.getText().toString().startsWith("重新获取("));
        assertFalse(page.getCaptureOriButton.isEnabled());
        // The captcha is read back from the server, as the user would get it by SMS.
        type(page.oriCaptureInput, AccountServer.captcha(phone));
        centre.findViewById(R.id.yyh_center_bindphone_ori).performClick();
        // Passing the check swaps section 4 for section 1.
        waitFor(() -> page.sections[1].getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.sections[4].getVisibility());

        // Then the new phone, with a voice captcha.
        String newPhone = newPhone();
        // A fresh phone number so the bind can't clash with an existing account.
        type(page.phoneInput, newPhone);
        page.voiceCapturePhoneView.performClick();
        waitFor(() -> "请留意来电，语音播报验证码".equals(toast()));
        type(page.phoneCaptureInput, AccountServer.captcha(newPhone));
        centre.findViewById(R.id.yyh_center_bindphone).performClick();
        waitFor(() -> "绑定手机成功".equals(toast()));
        assertEquals("（手机号：" + newPhone.substring(0, 2) + "*******" + newPhone.substring(9) + "）",
                text(R.id.yyh_center_bindphone_msg).getText().toString());

        // The QQ bind ends once the status line shows the new number.
        centre.findViewById(R.id.yyh_center_bindqq_area_show).performClick();
        type(page.qqInput, "12345");
        centre.findViewById(R.id.yyh_center_bindqq).performClick();
        waitFor(() -> "（QQ号：12345）".equals(text(R.id.yyh_center_bindqq_msg).getText().toString()));
    }

    @Test
    public void switchAccountLogsInTheChosenOneAndCancellationForgetsTheTicket() throws Exception {
        open(0, newPhone());
        String sub = name + "_2";
        // The dialog lists the main account and the sub-account, so picking position 1 logs the
        // sub-account in and finishes the centre.
        AccountServer.addSubAccount(name, sub);
        centre.findViewById(R.id.tv_btn_switch_account).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubAccountDialog);
        // The list is the first child of the dialog's content view.
        ListView list = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        waitFor(() -> heard != null && sub.equals(heard.userName));
        assertEquals(sub, YYHAccountCenter.currentAccount.userName);
        assertTrue(centre.isFinishing());

        // A new centre reads the stored ticket; cancellation must clear both it and currentAccount
        // before finishing.
        centre = Robolectric.buildActivity(YYHAccountCenter.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(AccountStore.getTicket());
        centre.findViewById(R.id.yyh_center_btn_cancellation).performClick();
        waitFor(centre::isFinishing);
        assertNull(AccountStore.getTicket());
        assertNull(YYHAccountCenter.currentAccount);
    }

    @Test
    public void featuredAppsShowWithFooterWhileMoreRemainAndPullLoadsAgain() throws Exception {
        // Twelve apps with a page of ten leave two, so the footer stays.
        for (int i = 0; i < 12; i++) {
            AccountServer.addApp("app" + i, "1.0", 2048);
        }
        FragCenterMainFeaturePage page = open(1, newPhone());
        waitFor(() -> page.appCount == 10 && page.listView.getVisibility() == View.VISIBLE);
        assertEquals(1, page.listView.getFooterViewsCount());
        assertFalse(page.loading);

        // Emptying the list and its count makes the pull's reload visible as a return to ten.
        page.apps.clear();
        page.appCount = 0;
        ((BaseAdapter) ((HeaderViewListAdapter) page.listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        pull(page.listView);
        waitFor(() -> page.appCount == 10);
        assertEquals(1, page.listView.getFooterViewsCount());

        // The last page: nextStart equals totalSize.
        page.handleResponse("{\"nextStart\":12,\"totalSize\":12,\"apps\":[{\"name\":\"x\"}]}", true);
        // With true, the single app replaces the list, leaving appCount 1.
        assertTrue(page.lastPage);
        assertEquals(1, page.appCount);
        page.loading = true;
        // With false and nextStart below totalSize, the page is not last and loading is reset.
        page.handleResponse("{\"nextStart\":10,\"totalSize\":12}", false);
        assertFalse(page.lastPage);
        assertFalse(page.loading);

        // Coming back to the page gives it a new list view, which shows the apps again.
        centre.pager.setCurrentItem(4, false);
        // Moving to page 4 and back without animation rebuilds page 1's view.
        centre.pager.setCurrentItem(1, false);
        waitFor(() -> page.listView.getAdapter() != null && page.appCount == 10);
    }

    /**
     * A press at y 10 released at y 400 with one timestamp is a 390 px downward drag.
     */
    private static void pull(ListView list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void featuredAppsShowAFailedLoadAndPullLoadsAgain() throws Exception {
        AccountServer.addApp("app", "1.0", 2048);
        open(0, newPhone());
        waitFor(() -> ((FragCenterMainFeaturePage) centre.pages[1]).appCount > 0);
        // The first centre has loaded apps; the rebuilt one loads with the server down.
        AccountServer.stop();
        centre = Robolectric.buildActivity(YYHAccountCenter.class).setup().get();
        FragCenterMainFeaturePage page = (FragCenterMainFeaturePage) centre.pages[1];
        try {
            waitFor(() -> "网络连接失败，请稍后重试".equals(toast()));
            // After the failure the list stays visible and the loading view is hidden, so a pull
            // can retry.
            assertEquals(View.VISIBLE, page.listView.getVisibility());
            assertEquals(View.GONE, centre.findViewById(R.id.yyh_center_jingpin_loading).getVisibility());
        } finally {
            AccountServer.start();
        }
        // The server is running again, so this pull must load the app.
        pull(page.listView);
        waitFor(() -> page.appCount > 0);
    }

    @Test
    public void payPageShowsBalanceAndRecordsLoadsMoreUpTo200AndGoesBack() throws Exception {
        FragCenterPay pay = openPayWithRecords(230);
        waitFor(() -> pay.records != null && pay.recordList.getVisibility() == View.VISIBLE);
        // 230 charges of 10 minus one purchase of 30 gives 2270.
        assertEquals("余额：" + (230 * 10 - 30) + " 豆", pay.yueDouText.getText().toString());
        assertEquals(pay.pageSize, pay.records.size());
        // Before expanding, back is not taken by the page.
        assertFalse(pay.canBack());

        // The second tab lists only the spending record of -30; the first brings back a full page.
        centre.findViewById(R.id.title2).performClick();
        waitFor(() -> pay.records.size() == 1);
        assertEquals(-30, ((org.json.JSONObject) pay.records.get(0)).optInt("amount"));
        centre.findViewById(R.id.title1).performClick();
        waitFor(() -> pay.records.size() == pay.pageSize);

        // Expanding takes over back at once, before the 40 records arrive.
        pay.moreButton.performClick();
        assertTrue(pay.canBack());
        waitFor(() -> pay.records.size() == 40 && pay.expanded);
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
        // Each scroll to the bottom and release adds 20; nine rounds go from 40 to 220.
        for (int size = 40; size <= 200; size += 20) {
            int before = size;
            ScrollView scroll = (ScrollView) centre.findViewById(R.id.yyh_sv);
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            scroll.dispatchTouchEvent(up);
            waitFor(() -> pay.records.size() == before + 20 && pay.expanded);
        }
        // At 220 records a further load adds nothing and hides the footer.
        FragCenterPay.loadMoreRecords(pay);
        assertEquals(View.GONE, pay.footerView.getVisibility());
        assertEquals(220, pay.records.size());

        // Back first collapses the records, then closes the centre.
        centre.onBackPressed();
        // The first back collapses the list to one page and keeps the centre open.
        assertFalse(centre.isFinishing());
        assertFalse(pay.canBack());
        assertEquals(pay.pageSize, pay.records.size());
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
    }

    /**
     * Records are added after login but before page 2 is shown, so its first load sees them.
     */
    private FragCenterPay openPayWithRecords(int charges) throws Exception {
        open(0, newPhone());
        for (int i = 0; i < charges; i++) {
            AccountServer.addRecord(name, "充值" + i, 10);
        }
        AccountServer.addRecord(name, "购买", -30);
        centre.pager.setCurrentItem(2);
        waitFor(() -> centre.pages[2].getView() != null);
        return (FragCenterPay) centre.pages[2];
    }

    @Test
    public void chargeButtonChargesUnpaidAndCanPayAgain() throws Exception {
        FragCenterPay pay = open(2, newPhone());
        // SDKApi.init is needed before the charge button can start a payment.
        SDKApi.init(centre, false, 1, "demo");
        // Two rounds show that a second charge starts once the first has ended; the log is cleared
        // so each round checks only its own start event.
        for (int i = 0; i < 2; i++) {
            ShadowLog.clear();
            centre.findViewById(R.id.tv_charge).performClick();
            waitFor(() -> !pay.paying);
            assertTrue(ShadowLog.getLogsForTag("PaySDK").stream().anyMatch(log -> log.msg.startsWith("event call_startpay")));
        }
    }

    @Test
    public void activitiesPageLoadsTheListWithProgress() throws Exception {
        FragCenterTipsPage page = open(3, newPhone());
        // The list URL ends with the host's package name.
        assertEquals("http://www.sdkhost.example/usersdk/acepack_list/" + centre.getPackageName() + "/",
                shadowOf(page.webView).getLastLoadedUrl());
        // Progress below complete shows the bar; onPageFinished hides it.
        shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 40);
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "");
        assertEquals(View.GONE, page.progressBar.getVisibility());
    }

    @Test
    public void tipsPageGoesFromCategoriesToItemsToDetailsAndBack() throws Exception {
        // A random category lets the test find its own tips among those left by others.
        String category = "cat" + random.nextInt(1000000);
        AccountServer.addTip(category, "first", "<p>one</p>");
        AccountServer.addTip(category, "second", "<p>two</p>");
        // Events are cleared so only those sent while opening are checked.
        LYPlatformAnalytics.events.clear();
        FragCenterTipsPageNew page = open(4, newPhone());
        // The pager tells the pages when they come in front.
        assertEquals(List.of("显示个人中心", "显示锦囊"), LYPlatformAnalytics.events);
        waitFor(() -> page.categoryAdapter != null && page.listLayout.getVisibility() == View.VISIBLE);
        int index = 0;
        // The category's place in the server's list isn't known, so it is searched for by title.
        while (!category.equals(((TipsItem) page.categories.get(index)).title)) {
            index++;
        }
        page.categoryAdapter.getView(index, null, page.categoryGrid).performClick();
        waitFor(() -> page.itemsAdapter.getCount() == 2);
        page.itemsAdapter.getView(0, null, page.itemsList).performClick();
        // Opening the first tip shows its details, with the other tip as the one recommendation.
        waitFor(() -> page.recommendLayout.getChildCount() == 1);
        assertEquals("first", page.titleView.getText().toString());
        assertEquals(View.VISIBLE, page.detailsLayout.getVisibility());
        // Clicking the recommendation shows it, and the list then recommends the first tip.
        page.recommendLayout.getChildAt(0).performClick();
        assertEquals("second", page.titleView.getText().toString());
        waitFor(() -> "first".equals(((TextView) page.recommendLayout.getChildAt(0)).getText().toString()));

        // The first back leaves the details for the list; the second finishes the centre.
        centre.onBackPressed();
        assertFalse(centre.isFinishing());
        assertEquals(View.VISIBLE, page.listLayout.getVisibility());
        assertEquals(View.GONE, page.detailsLayout.getVisibility());
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
    }
}
