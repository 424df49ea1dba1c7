/*
 * Checks the statistics reports that SDKApi.init sends, against StatsServer, which keeps every
 * JSON object posted to it. Each test calls init, then polls with waitFor until the expected posts
 * or saved flags appear, and filters the server's record with got by one key and value. Counts are
 * taken relative to a size read first, or keyed by a waresid used only by that test, so posts from
 * earlier tests don't count. Flags saved through DeviceInfoUtil hold Base64 text, and tests
 * rewrite them with past times to make a week or a day seem to have passed.
 */
package com.fentenix.pay.api.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.fentenix.mpay.main.SDKApi;
import com.fentenix.openid.utils.Base64;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DesProxy;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * Built fresh for each test and passed everywhere a Context is needed, so prefs and files all
     * belong to this activity.
     */
    private Activity app;
    /**
     * Worked out once so posted terminalid fields and the expected appuseseq can be compared with
     * it.
     */
    private String terminal;

    @Before
    public void setUp() throws Exception {
        Thread.currentThread().setName("main");
        // Started before every test; failedPostSavesNoFlag stops it and must start it again in a
        // finally block.
        StatsServer.start();
        app = Robolectric.buildActivity(Activity.class).setup().get();
        terminal = DeviceInfoUtil.getTerminalId(app);
    }

    private void init(String waresid) {
        SDKApi.init(app, false, SDKApi.PORTRAIT, waresid);
    }

    /**
     * Polls up to 200 times with 50 ms sleeps (about 10 s), idling the main looper each turn so
     * callbacks posted to it run; fails with "timed out" if the condition is still false at the
     * end.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Both sides go through String.valueOf, so the int 0 matches a JSON 0 or "0", and a missing
     * key compares as "null".
     */
    private static List<JSONObject> got(String key, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : StatsServer.got()) {
            if (String.valueOf(value).equals(String.valueOf(o.opt(key)))) {
                found.add(o);
            }
        }
        return found;
    }

    /**
     * Shifts the current time by whole seconds, e.g. -8 * 86400 gives a time eight days back, in
     * the same pattern used for the saved times.
     */
    private static String time(long secondsFromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + secondsFromNow * 1000));
    }

    @Test
    public void hardwareIsReportedOnceAndFlagged() throws Exception {
        // Hardware reports carry msgtype 0; the count before init is kept because the server's
        // record may already hold some.
        int before = got("msgtype", 0).size();
        init("w1");
        waitFor(() -> DeviceInfoUtil.readFlag(app, "terminal_hard_flag") != null);
        // The hardware flag holds the Base64 of its own key, not a time.
        assertEquals("terminal_hard_flag", Base64.decode(DeviceInfoUtil.readFlag(app, "terminal_hard_flag")));
        assertEquals(terminal, got("msgtype", 0).get(before).getString("terminalid"));
        init("w1");
        // The second init's w1 post shows that init ran; the extra 300 ms gives a late hardware
        // post time to arrive, so the count check can catch a second report.
        waitFor(() -> got("waresid", "w1").size() == 2);
        Thread.sleep(300);
        assertEquals(before + 1, got("msgtype", 0).size());
    }

    @Test
    public void softwareIsReportedAgainAfterAWeek() throws Exception {
        int before = got("msgtype", 1).size();
        init("w2");
        waitFor(() -> DeviceInfoUtil.readFlag(app, "terminal_soft_flag") != null);
        String sent = got("msgtype", 1).get(before).getString("time");
        assertEquals(sent, Base64.decode(DeviceInfoUtil.readFlag(app, "terminal_soft_flag")));
        // Backdating the soft flag by eight days makes the next init send the software report
        // again.
        DeviceInfoUtil.saveData(Base64.encode(time(-8 * 86400)), "terminal_soft_flag", app);
        init("w2");
        waitFor(() -> got("msgtype", 1).size() == before + 2);
        // One day back is within the week, so this init must add no software report even though
        // its w2 post arrives.
        DeviceInfoUtil.saveData(Base64.encode(time(-86400)), "terminal_soft_flag", app);
        init("w2");
        waitFor(() -> got("waresid", "w2").size() == 3);
        Thread.sleep(300);
        assertEquals(before + 2, got("msgtype", 1).size());
    }

    @Test
    public void sessionIsSavedReportedAndItsUseTimeSentNextStart() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Our activity is made the only, front task so the session watcher sees the app in front.
        task.topActivity = task.baseActivity = new ComponentName(app, Activity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        init("w3");
        SharedPreferences prefs = app.getSharedPreferences("app_flag", Activity.MODE_PRIVATE);
        // Waits for both the saved end_time and the single w3 post before the task list is
        // emptied.
        waitFor(() -> prefs.getString("end_time", null) != null && got("waresid", "w3").size() == 1);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(new ArrayList<>());
        JSONObject session = new JSONObject(DeviceInfoUtil.readData(app, "app_flag"));
        // appuseseq is DesProxy.encrypt of waresid + terminal id + begtime, in that order.
        assertEquals(DesProxy.encrypt("w3" + terminal + session.getString("begtime")), session.getString("appuseseq"));
        JSONObject posted = got("waresid", "w3").get(0);
        assertEquals(session.getString("begtime"), posted.getString("begtime"));
        assertEquals(2, posted.getInt("msgtype"));
        waitFor(() -> got("packagename", app.getPackageName()).size() > 0);

        // end_time is set 100 s after the begtime saved next, so the next start should post
        // usetime 100.
        prefs.edit().putString("end_time", time(100)).commit();
        DeviceInfoUtil.saveData(session.put("begtime", time(0)).toString(), "app_flag", app);
        init("w3");
        waitFor(() -> got("waresid", "w3").size() == 3);
        JSONObject use = got("usetime", 100).get(0);
        assertEquals("w3", use.getString("waresid"));
        // The use-time post is separate from the session post and carries no begtime.
        assertFalse(use.has("begtime"));
    }

    @Test
    public void sessionEndIsNotSavedWhileAnotherTaskIsInFront() throws Exception {
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = other.baseActivity = new ComponentName("com.other.app", "com.other.app.Main");
        ActivityManager.RunningTaskInfo ours = new ActivityManager.RunningTaskInfo();
        ours.topActivity = ours.baseActivity = new ComponentName(app, Activity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other, ours));
        // With another app's task first in the list, the watcher must end within 2 s without
        // writing end_time.
        Thread watcher = new StatictiscManager.SessionEndWatcher(app, new StatictiscManager());
        watcher.start();
        watcher.join(2000);
        assertFalse(watcher.isAlive());
        assertNull(app.getSharedPreferences("app_flag", Activity.MODE_PRIVATE).getString("end_time", null));
    }

    @Test
    public void useTimeOutsideHalfAnHourIsZero() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("app_flag", Activity.MODE_PRIVATE);
        int n = 0;
        // 1801 s is one past half an hour and -5 puts the end before the begin; both must give
        // usetime 0.
        for (long end : new long[] {1801, -5}) {
            DeviceInfoUtil.saveData(new JSONObject().put("waresid", "w6").put("begtime", time(0)).toString(), "app_flag", app);
            prefs.edit().putString("end_time", time(end)).commit();
            init("w6");
            // Each init here adds two w6 posts, so the expected count grows by two per round.
            n += 2;
            // Copied into a final local because the lambda can't read the changing n.
            int expect = n;
            waitFor(() -> got("waresid", "w6").size() == expect);
        }
        for (JSONObject o : got("waresid", "w6")) {
            assertEquals(0, o.getInt("usetime"));
        }
    }

    @Test
    public void acidIsAskedOnceAndKept() throws Exception {
        init("w4");
        // The acid file appears only after the server has answered the acid request.
        waitFor(() -> StatictiscManager.isAcidFileExist(app));
        assertEquals(StatsServer.acidOf(terminal), StatictiscManager.readAcidFromFile(app));
        assertEquals(1, got("acidpara", "w4").size());
        init("w4");
        waitFor(() -> got("waresid", "w4").size() == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A second init must read the kept file and not ask again; its post carries the acid as
        // channelid.
        assertEquals(1, got("acidpara", "w4").size());
        assertEquals(StatsServer.acidOf(terminal), got("waresid", "w4").get(1).getString("channelid"));
    }

    @Test
    public void existingAcidFileAsksNothing() throws Exception {
        // A ready acid file holding "A1" must stop any request and be sent as channelid unchanged.
        try (FileOutputStream out = app.openFileOutput("acid", Activity.MODE_PRIVATE)) {
            out.write("A1".getBytes());
        }
        init("w5");
        waitFor(() -> got("waresid", "w5").size() == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got("acidpara", "w5").isEmpty());
        assertEquals("A1", got("waresid", "w5").get(0).getString("channelid"));
    }

    @Test
    public void failedPostSavesNoFlag() throws Exception {
        StatictiscManager m = new StatictiscManager();
        JSONObject data = new JSONObject().put("probe", "gz");
        // With the server down the post returns -1, and both reports, run on this thread, must
        // leave no flag.
        StatsServer.stop();
        try {
            assertEquals(-1, m.doPostByHex2byte(data, "T"));
            new StatictiscManager.HardwareReport(m, app).run();
            new StatictiscManager.SoftwareReport(m, app).run();
            assertNull(DeviceInfoUtil.readFlag(app, "terminal_hard_flag"));
            assertNull(DeviceInfoUtil.readFlag(app, "terminal_soft_flag"));
        } finally {
            StatsServer.start();
        }
        // After restarting, the same post returns 200 and the server has exactly one probe.
        assertEquals(200, m.doPostByHex2byte(data, "T"));
        assertEquals(1, got("probe", "gz").size());
    }
}
