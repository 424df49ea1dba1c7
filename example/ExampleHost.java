import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bramelio.plugin.pay.PayLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIns;

// A short host app: starts the stand-in servers and calls the SDK's entries as an embedding app would.
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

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

        PayLauncher.startPay(app, "appId=demo&mhtOrderNo=demo1&mhtOrderName=gold&mhtOrderAmt=100&mhtOrderStartTime=20261216");
        settle(2000);
        ShadowActivity.IntentForResult payScreen = shadowOf(app).getNextStartedActivityForResult();
        System.out.println("pay plugin opened: " + (payScreen == null ? null : payScreen.intent.getComponent().getShortClassName()
                + " " + payScreen.intent.getSerializableExtra("PAY_DATA")));
    }
}
