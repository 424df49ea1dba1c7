/*
 * Drives the bundled SDKs end to end under Robolectric: the pay plugin is launched with an order
 * string, the user SDK's login screen is filled in and clicked, the account centre is opened, and
 * the pay SDK is initialised and asked to pay, with each outcome printed. The servers started
 * first answer the network calls. After each step, settle lets background work finish, so the next
 * step and the printouts see its results. The meta-data and the login callback are set before the
 * login activity is built.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.bramelio.plugin.pay.PayLauncher;
import com.bramelio.sdk.R;
import com.fentenix.mpay.main.SDKApi;
import com.selrovan.model.ErrorMsg;
import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.AccountManager;
import com.selrovan.usersdk.YYHAccountCenter;
import com.selrovan.usersdk.YYHLoginActivity;
import com.telmevia.sdk.LoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.AccountServer;
import standin.StandIns;
import standin.StatsServer;

// A short host app: starts the stand-in servers and calls the SDK's entries as an embedding app would.
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Sleeps in 50 ms steps until about millis have passed and drains the main looper after each
     * step, so work that background threads post to the main thread runs; settle(2000) gives
     * roughly 40 rounds.
     */
    static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        Thread.currentThread().setName("main");
        StandIns.start();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();

        // The order goes in as one &-separated name=value string; the screen the plugin then asks
        // to start for a result is read back from the shadow activity.
        PayLauncher.startPay(app, "appId=demo&mhtOrderNo=demo1&mhtOrderName=gold&mhtOrderAmt=100&mhtOrderStartTime=20261216");
        settle(2000);
        // Null when nothing was started for a result; the printout then shows null instead of
        // failing.
        ShadowActivity.IntentForResult payScreen = shadowOf(app).getNextStartedActivityForResult();
        System.out.println("pay plugin opened: " + (payScreen == null ? null : payScreen.intent.getComponent().getShortClassName()
                + " " + payScreen.intent.getSerializableExtra("PAY_DATA")));

        // User SDK: the host's manifest meta-data YYH_LOGIN_ID / YYH_LOGIN_KEY, its LoginCallback, then the login screen.
        AccountServer.addAccount("demo", "demo123", null, null);
        Bundle meta = new Bundle();
        meta.putInt("YYH_LOGIN_ID", 1);
        meta.putString("YYH_LOGIN_KEY", "demo-key");
        // Written into the package info this app's package manager returns, which is where
        // manifest meta-data is read from.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        AccountManager.setLoginCallback(new LoginCallback() {
            public void onLoginSuccess(Activity activity, Account account) {
                System.out.println("logged in: " + account.userName + " ticket " + account.ticket);
            }
            public void onLoginError(Activity activity, ErrorMsg error) {
                System.out.println("login error " + error.code + ": " + error.msg);
            }
            public void onLoginCancel() {
                System.out.println("login cancelled");
            }
        });
        // The login screen gets orientation 1 in its intent; its fields are then filled by id and
        // the login button is clicked, as a user would do.
        YYHLoginActivity login = Robolectric.buildActivity(YYHLoginActivity.class,
                new Intent(app, YYHLoginActivity.class).putExtra("orientation", 1)).setup().get();
        ((TextView) login.findViewById(R.id.et_username)).setText("demo");
        ((TextView) login.findViewById(R.id.et_password)).setText("demo123");
        login.findViewById(R.id.tv_login).performClick();
        settle(2000);

        // Account centre: the host opens it after the login.
        YYHAccountCenter centre = Robolectric.buildActivity(YYHAccountCenter.class).setup().get();
        // Moves the main looper's clock on by one second, so posts the account centre delays run
        // before its user name is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("account centre shows " + ((TextView) centre.findViewById(R.id.yyh_center_username)).getText());
        // Pay SDK entry: SDKApi.init loads PayProxy (which starts the statistics), then startPay.
        SDKApi.init(app, false, SDKApi.PORTRAIT, "demo");
        SDKApi.startPay(app, "{\"waresid\":1,\"exorderno\":\"demo2\",\"price\":100}",
                (code, sign, info) -> System.out.println("pay SDK answered: " + code + " " + info));
        // Gives the pay SDK's background work time to reach the statistics server before the data
        // it received is printed.
        settle(2000);
        System.out.println("statistics server got: " + StatsServer.got());
    }
}
