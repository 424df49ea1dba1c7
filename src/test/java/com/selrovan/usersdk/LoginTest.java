package com.selrovan.usersdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bramelio.sdk.R;
import com.selrovan.model.ErrorMsg;
import com.telmevia.sdk.LoginCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Accounts handed to onLoginSuccess, in order, and tests wait on its size. JUnit makes a new
     * instance for each test, so these start empty every time.
     */
    final List<Account> logins = new ArrayList<>();
    final List<ErrorMsg> errors = new ArrayList<>();
    int cancels;

    @Before
    public void setUp() throws Exception {
        // A second start returns at once, so accounts and tickets carry over between tests, which
        // is why each test uses its own names.
        AccountServer.start();
        Bundle meta = new Bundle();
        meta.putInt("YYH_LOGIN_ID", 7);
        meta.putString("YYH_LOGIN_KEY", "key7");
        Activity app = Robolectric.setupActivity(Activity.class);
        // The last test edits this same Bundle in place to change what later opens read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        YYHLoginActivity.isLogining = false;
        AccountManager.setLoginCallback(new LoginCallback() {
            public void onLoginSuccess(Activity activity, Account account) { logins.add(account); }
            public void onLoginError(Activity activity, ErrorMsg error) { errors.add(error); }
            public void onLoginCancel() { cancels++; }
        });
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds. A condition that already holds costs no
        // sleep, and each round idles the main looper so posted callbacks and toasts run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static YYHLoginActivity open() {
        return Robolectric.buildActivity(YYHLoginActivity.class, new Intent().putExtra("orientation", 1)).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void waitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void forgetTicket() {
        SecurePrefs.putString("yyh_ticket", null);
    }

    @Test
    public void manualLoginChecksPasswordLengthAndReachesCallback() throws Exception {
        // AccountServer keeps SecurePrefs.encode of the password and compares the posted field
        // with it, so the login succeeds only if the activity posts the encoded form.
        AccountServer.addAccount("alice", "secret1", null, null);
        YYHLoginActivity a = open();
        type(a, R.id.et_username, "alice");
        type(a, R.id.et_password, "12345");
        // A password that is too short still enables the button, and the click shows a dialog
        // without sending any request.
        assertTrue(a.findViewById(R.id.tv_login).isEnabled());
        click(a, R.id.tv_login);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        type(a, R.id.et_password, "1234567890123456789");
        click(a, R.id.tv_login);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Eighteen characters pass the local check where nineteen did not, so the request goes
        // out. The server then answers with its code 1 message and the activity stays open.
        type(a, R.id.et_password, "123456789012345678");
        click(a, R.id.tv_login);
        waitToast("用户名或密码错误");
        assertTrue(logins.isEmpty());
        assertFalse(a.isFinishing());
        type(a, R.id.et_password, "secret1");
        click(a, R.id.tv_login);
        waitFor(() -> logins.size() == 1);
        assertEquals("alice", logins.get(0).userName);
        assertEquals(AccountStore.getTicket(), logins.get(0).ticket);
        assertEquals(SecurePrefs.encode("secret1"), ((Account) AccountStore.getAccounts().get(0)).password);
        assertTrue(a.isFinishing());
    }

    @Test
    public void quickLoginCreatesThenReusesAccountAndFlagsFailure() throws Exception {
        YYHLoginActivity a = open();
        // No quick account is saved yet, so the server's quickregister makes a "yyh" name with an
        // eight-digit random password, and the activity saves that name under
        // quick_login_username.
        click(a, R.id.rl_btn_fast);
        waitFor(() -> logins.size() == 1);
        String name = SecurePrefs.getString("quick_login_username", null);
        assertEquals(name, logins.get(0).userName);
        forgetTicket();
        a = open();
        // With the ticket gone, the saved quick account is reused. isLogining is set at once, back
        // neither cancels nor closes, and the same name comes back.
        click(a, R.id.rl_btn_fast);
        assertTrue(YYHLoginActivity.isLogining);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, cancels);
        assertFalse(a.isFinishing());
        waitFor(() -> logins.size() == 2);
        assertEquals(name, logins.get(1).userName);
        forgetTicket();
        // The saved list is emptied and addAccount overwrites the quick name with a known
        // password. A fast click is then expected to fill the form and ask for that account's
        // password.
        SecurePrefs.putString("yyh_accounts", "[]");
        AccountServer.addAccount(name, "known12", null, null);
        YYHLoginActivity p = open();
        click(p, R.id.rl_btn_fast);
        assertEquals(name, ((TextView) p.findViewById(R.id.et_username)).getText().toString());
        assertEquals("请输入该账号的密码", ((TextView) p.findViewById(R.id.et_password)).getHint().toString());
        type(p, R.id.et_password, "known12");
        click(p, R.id.tv_login);
        waitFor(() -> logins.size() == 3);
        forgetTicket();
        // The server's password for the quick name changes again, so the automatic quick login is
        // expected to fail and set both the stored error flag and quickLoginError. A later fast
        // click only fills the name, and logins stays at three.
        AccountServer.addAccount(name, "changed", null, null);
        YYHLoginActivity b = open();
        click(b, R.id.rl_btn_fast);
        waitFor(() -> SecurePrefs.getBoolean("isQuickLoingError", false));
        assertFalse(YYHLoginActivity.isLogining);
        assertTrue(b.quickLoginError);
        click(b, R.id.rl_btn_fast);
        assertEquals(name, ((TextView) b.findViewById(R.id.et_username)).getText().toString());
        assertEquals("请输入密码", ((TextView) b.findViewById(R.id.et_password)).getHint().toString());
        assertEquals(3, logins.size());
    }

    @Test
    public void phoneRegisterNeedsElevenDigitsCaptchaAndSamePasswordTwice() throws Exception {
        YYHLoginActivity a = open();
        click(a, R.id.tv_register);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_cell_un_auto).getVisibility());
        // With ten digits, the toast and the cleared field are checked without waiting, so this
        // check happens on the device before any request.
        type(a, R.id.et_cell_un_auto, "1380000000");
        click(a, R.id.tv_btn_un_auto_get_captcha);
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) a.findViewById(R.id.et_cell_un_auto)).getText().toString());
        type(a, R.id.et_cell_un_auto, "13800000001");
        assertTrue(a.findViewById(R.id.tv_btn_un_auto_get_captcha).isEnabled());
        click(a, R.id.tv_btn_un_auto_get_captcha);
        waitToast("验证码已发送");
        click(a, R.id.tv_btn_un_auto_psw_voice_captcha);
        waitToast("请注意接听语音验证码电话");
        // AccountServer.captcha gives the newest code sent to this number.
        type(a, R.id.et_cell_un_auto_captcha, AccountServer.captcha("13800000001"));
        type(a, R.id.et_cell_un_auto_psw, "phonepw1");
        type(a, R.id.et_cell_un_auto_psw_again, "phonepw2");
        click(a, R.id.tv_btn_cell_unauto_register_login);
        assertEquals("两次密码输入的不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_cell_un_auto_psw_again, "phonepw1");
        // register accepts a captcha only if it matches the one stored under the name plus "/0",
        // and then saves the name as the phone. The number therefore serves as both name and
        // phone.
        click(a, R.id.tv_btn_cell_unauto_register_login);
        waitFor(() -> logins.size() == 1);
        assertEquals("13800000001", logins.get(0).userName);
        assertEquals("13800000001", logins.get(0).phone);
        assertTrue(a.isFinishing());
    }

    @Test
    public void forgotPasswordByPhoneOrByEmailAfterAPhoneLookup() throws Exception {
        AccountServer.addAccount("bob", "oldpass", "13900000002", null);
        AccountServer.addAccount("carol", "oldpass", null, "carol@mail.example");
        YYHLoginActivity a = open();
        click(a, R.id.tv_btn_tip);
        type(a, R.id.et_reset_psw_login_info, "bob");
        click(a, R.id.tv_btn_rl_reset_psw_phone_btn_right);
        waitFor(() -> a.findViewById(R.id.rl_reset_psw_phone_captcha).getVisibility() == View.VISIBLE);
        click(a, R.id.tv_btn_reset_psw_phone_captcha_get_captcha);
        waitToast("验证码已发送");
        // The reset needs the captcha stored for this phone under purpose "1", and uses it up.
        type(a, R.id.et_reset_psw_phone_captcha, AccountServer.captcha("13900000002"));
        // A too short new password is shown as wrong, and the page stays for another one.
        type(a, R.id.et_reset_psw_phone_captcha_new_psw, "short");
        click(a, R.id.tv_btn_rl_reset_psw_phone_btn_right);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_reset_password).getVisibility());
        // The server keeps the posted new password as it comes, so the login below works only if
        // the reset and the login post the same encoding.
        type(a, R.id.et_reset_psw_phone_captcha_new_psw, "newpass");
        click(a, R.id.tv_btn_rl_reset_psw_phone_btn_right);
        waitToast("密码已重置，请用新密码登录");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_login).getVisibility());
        type(a, R.id.et_username, "bob");
        type(a, R.id.et_password, "newpass");
        click(a, R.id.tv_login);
        waitFor(() -> logins.size() == 1);

        forgetTicket();
        YYHLoginActivity c = open();
        click(c, R.id.tv_btn_tip);
        type(c, R.id.et_reset_psw_login_info, "bob");
        click(c, R.id.tv_btn_rl_reset_psw_phone_btn_right);
        waitFor(() -> c.findViewById(R.id.rl_reset_psw_phone_captcha).getVisibility() == View.VISIBLE);
        click(c, R.id.tv_btn_rl_reset_psw_phone_btn_left);
        type(c, R.id.et_reset_psw_login_info, "carol");
        click(c, R.id.tv_btn_rl_reset_psw_phone_btn_right);
        // carol has only an email, so resetquery gives an empty phone. The message ends with her
        // address, no captcha section shows, and the next click reaches resetmail, whose answer
        // text becomes the toast.
        waitFor(() -> ((TextView) c.findViewById(R.id.tv_reset_password_msg)).getText().toString().endsWith("carol@mail.example"));
        assertEquals(View.GONE, c.findViewById(R.id.rl_reset_psw_phone_captcha).getVisibility());
        click(c, R.id.tv_btn_rl_reset_psw_phone_btn_right);
        waitToast("重置密码的邮件已发送到carol@mail.example");
    }

    @Test
    public void weiboAndQqLoginWithTheirUserIdAndToken() throws Exception {
        // SnsSignIn gives user id "10001" and a fresh token. The server names the account "weibo_"
        // or "qq_" plus that id, with the matching type, and reuses the account if it already
        // exists.
        click(open(), R.id.rl_btn_weibo);
        waitFor(() -> logins.size() == 1);
        assertEquals("WEIBO_SINA_ACCOUNT", logins.get(0).accountType);
        forgetTicket();
        click(open(), R.id.rl_btn_qq);
        waitFor(() -> logins.size() == 2);
        assertEquals("QQ_OPEN_ACCOUNT", logins.get(1).accountType);
        assertEquals("qq_10001", logins.get(1).userName);
    }

    @Test
    public void savedTicketLogsInWithoutFormAndUnknownTicketShowsForm() throws Exception {
        AccountServer.addAccount("dave", "davepass", null, null);
        YYHLoginActivity a = open();
        type(a, R.id.et_username, "dave");
        type(a, R.id.et_password, "davepass");
        click(a, R.id.tv_login);
        waitFor(() -> logins.size() == 1);
        YYHLoginActivity b = open();
        assertNull(b.findViewById(R.id.et_username));
        // One second after opening, the ticket login must not yet have reported.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logins.size());
        waitFor(() -> logins.size() == 2);
        assertEquals("dave", logins.get(1).userName);
        assertTrue(b.isFinishing());
        // The server does not know this ticket and answers with code 2. The form appears with that
        // message and no login is added.
        SecurePrefs.putString("yyh_ticket", "unknown");
        YYHLoginActivity c = open();
        waitFor(() -> c.findViewById(R.id.et_username) != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(YYHLoginActivity.isLogining);
        assertEquals(2, logins.size());
    }

    @Test
    public void backCancelsOnceAndBadLoginIdOrMissingKeyReports201() throws Exception {
        YYHLoginActivity a = open();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, cancels);
        assertTrue(a.isFinishing());
        // Calling setUp again installs a fresh Bundle and callback, but logins, errors and cancels
        // keep their values.
        setUp();
        Bundle meta = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).applicationInfo.metaData;
        // An int under the key name still lets the activity open with no error.
        meta.putInt("YYH_LOGIN_KEY", 20261216);
        assertFalse(open().isFinishing());
        assertTrue(errors.isEmpty());
        // A login id of 0 reports code 201 and closes the activity.
        meta.putInt("YYH_LOGIN_ID", 0);
        YYHLoginActivity b = open();
        assertEquals(201, errors.get(0).code);
        assertTrue(b.isFinishing());
        meta.putInt("YYH_LOGIN_ID", 7);
        meta.remove("YYH_LOGIN_KEY");
        open();
        assertEquals("loginKey错误", errors.get(1).msg);
    }

    @Test
    public void fragRegistRegistersThenBindsPhoneOnceAMinuteOrIgnores() throws Exception {
        Activity a = Robolectric.setupActivity(YYHLoginDialogActivity.class);
        type(a, R.id.yyh_username, "erin");
        type(a, R.id.yyh_password, "erinpass");
        click(a, R.id.yyh_regist_now);
        // register without a captcha logs in on the server with no phone. The bind button stays
        // off until a captcha is asked for.
        waitFor(() -> a.findViewById(R.id.yyh_bindphone_area).getVisibility() == View.VISIBLE);
        assertFalse(a.findViewById(R.id.yyh_bindphone).isEnabled());
        type(a, R.id.yyh_input_phonenum, "13700000003");
        click(a, R.id.yyh_get_capture);
        waitFor(() -> a.findViewById(R.id.yyh_bindphone).isEnabled());
        assertEquals("13700000003", ((TextView) a.findViewById(R.id.yyh_binded_phonenum)).getText().toString());
        click(a, R.id.yyh_get_capture);
        // A repeat request within the minute is refused on the device with a countdown. The
        // pattern allows 50 to 60 because some seconds may already have passed.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("点击过于频繁，还需要等待(60|5[0-9])秒"));
        type(a, R.id.yyh_capture_num, AccountServer.captcha("13700000003"));
        // bindphone accepts any stored captcha with this value and binds the first eleven
        // characters of its key, which is the phone. The callback comes only after this step.
        click(a, R.id.yyh_bindphone);
        waitFor(() -> logins.size() == 1);
        assertEquals("erin", logins.get(0).userName);
        assertEquals("13700000003", logins.get(0).phone);
        assertTrue(a.isFinishing());

        Activity b = Robolectric.setupActivity(YYHLoginDialogActivity.class);
        type(b, R.id.yyh_username, "erin");
        type(b, R.id.yyh_password, "erinpass");
        click(b, R.id.yyh_regist_now);
        waitToast("用户名已存在");
        type(b, R.id.yyh_username, "frank");
        click(b, R.id.yyh_regist_now);
        waitFor(() -> b.findViewById(R.id.yyh_bindphone_area).getVisibility() == View.VISIBLE);
        // Skipping the bind reports the login at once, with the ticket already saved.
        click(b, R.id.yyh_ignore_bindphone);
        assertEquals("frank", logins.get(1).userName);
        assertEquals(AccountStore.getTicket(), logins.get(1).ticket);
        assertTrue(b.isFinishing());
    }
}
