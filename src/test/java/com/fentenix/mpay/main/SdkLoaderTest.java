/*
 * Drives the pay SDK loader under Robolectric against GatewayServer: init and startPay through
 * SDKApi, the download service that fetches, checks and resumes an SDK zip, unpacking, encrypted
 * settings, signed message bodies and PayParam. SdkMain is a singleton and several SDK fields are
 * static, so setUp resets them and tearDown clears PayProxy's paid flag. Files land under the
 * app's files dir through Constants.SD_PATH. As these tests use state, 1 is still loading, 2
 * loaded and 3 failed to load.
 */
package com.fentenix.mpay.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.fentenix.mpay.downmgr.DownLoadService;
import com.fentenix.mpay.downmgr.HttpDownload;
import com.fentenix.mpay.downmgr.SDKInfo;
import com.fentenix.mpay.filemgr.ZIPTool;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.message.HttpConnectWrapper;
import com.fentenix.mpay.message.HttpPkg;
import com.fentenix.mpay.message.SDKQueryMsgRequest;
import com.fentenix.mpay.secmgr.DesProxy;
import com.fentenix.mpay.secmgr.EncTool;
import com.fentenix.mpay.secmgr.FileHelper;
import com.fentenix.mpay.secmgr.SDKSec;
import com.fentenix.mpay.tools.Constants;
import com.fentenix.pay.api.android.PayProxy;
import com.telmevia.sdk.PayParam;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class SdkLoaderTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    /**
     * Records each answer as code|sign|info so tests can compare whole strings.
     */
    private final IPayResultCallback callback = (code, sign, info) -> results.add(code + "|" + sign + "|" + info);

    @Before
    public void setUp() throws Exception {
        GatewayServer.start();
        GatewayServer.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMain main = SdkMain.getInstance();
        // The singleton outlives a test, so each one starts with no pay manager, state 0 and full
        // mode.
        main.m_IPayManager = null;
        main.appContext = activity.getApplicationContext();
        main.state = 0;
        SdkMain.isMini = false;
        // Downloads and unpacked SDKs go into this test's own files dir.
        Constants.SD_PATH = main.appContext.getFilesDir().getAbsolutePath() + File.separator;
        // The retry count is static too, and the download tests read it.
        DownLoadService.mRetryCount = 0;
    }

    @After
    public void tearDown() {
        // setPaid is static, so a paid test would leak into the next one.
        PayProxy.setPaid(false);
    }

    /**
     * Up to 300 rounds of 50 ms, the main looper idled each round, then a final check.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Arguments alternate name and text; for example zip("a.txt", "hello") gives one entry of 5
     * bytes, while an odd count fails at i + 1.
     */
    static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static String order() {
        // Written with no spaces, so its MD5 equals that of the space-stripped form the paid sign
        // uses.
        return "{\"waresid\":1,\"exorderno\":\"e1\",\"price\":100}";
    }

    @Test
    public void initLoadsPayProxyAndStartPayAnswersUnpaidThenPaid() {
        SDKApi.init(activity, false, SDKApi.PORTRAIT, "300001");
        // With isMini false, init finds PayProxy on the app's class path and keeps it as the pay
        // manager.
        assertTrue(SdkMain.getInstance().m_IPayManager instanceof PayProxy);
        SDKApi.startPay(activity, order(), callback);
        SDKApi.startPay(activity, order(), null);
        SDKApi.startPay(activity, null, callback);
        PayProxy.setPaid(true);
        SDKApi.startPay(activity, order(), callback);
        SDKApi.startPay(activity, "not json", callback);
        // Five calls, three answers: the null callback and the null order get none; the unpaid
        // call and the not json one answer PAY_FAIL with an empty sign, and the paid call answers
        // PAY_SUCCESS signed with the order's MD5.
        assertEquals(3, results.size());
        assertTrue(results.get(0).startsWith(SDKApi.PAY_FAIL + "||"));
        assertTrue(results.get(1).startsWith(SDKApi.PAY_SUCCESS + "|" + DesProxy.md5Digest(order().replace(" ", "")) + "|"));
        assertTrue(results.get(2).startsWith(SDKApi.PAY_FAIL + "||"));
        // startPay leaves isCpCharge false; only startCharge sets it, as the next test shows.
        assertFalse(SdkMain.isCpCharge);
    }

    @Test
    public void startChargeIsRefusedInMiniModeAndPaysOtherwise() {
        SDKApi.init(activity, true, SDKApi.PORTRAIT, "300001");
        // Mini mode refuses charging without calling back.
        SDKApi.startCharge(activity, order(), callback);
        assertTrue(results.isEmpty());
        SDKApi.init(activity, false, SDKApi.PORTRAIT, "300001");
        // Full mode charges, sets isCpCharge and answers once.
        SDKApi.startCharge(activity, order(), callback);
        assertTrue(SdkMain.isCpCharge);
        assertEquals(1, results.size());
    }

    @Test
    public void startInitAlertsOnBadSdkTypeAndStartPayWaitsThenAlertsWhenNoJarLoads() {
        SdkMain.getInstance().startInit(activity, 5, "300001");
        // Any sdkType other than 0 or 1 is refused with an alert.
        assertEquals("横竖屏类型参数sdkType只能为0或1",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // State 1 keeps startPay waiting with its dialog up, still so after 10 s.
        SdkMain.getInstance().state = 1;
        SdkMain.getInstance().startPay(activity, order(), callback);
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertTrue(SdkMain.getInstance().m_pDialog.isShowing());
        // The change to 3 is seen within a second: the wait ends with the load-failure alert, the
        // dialog closes and the callback never runs.
        SdkMain.getInstance().state = 3;
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("jar包加载异常!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(SdkMain.getInstance().m_pDialog.isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void startInitDownloadsThePubSdkUnpacksItLoadsItAndPays() throws Exception {
        // Publishes version 2.0.0 of type 1 as a zip whose main.jar holds plain text, not dex.
        GatewayServer.publish("fentenix", "2.0.0", 1, zip("main.jar", "not a dex"), null);
        SdkMain main = SdkMain.getInstance();
        main.startInit(activity, 1, "300001");
        Intent started = shadowOf(activity).getNextStartedService();
        // startInit only starts the check service; the test builds and runs it by hand.
        assertEquals("action_check_update", started.getAction());
        // startInit also saves a key index in FileConfig, which must lie from 1 to 16.
        int index = Integer.parseInt(activity.getSharedPreferences("FileConfig", Context.MODE_PRIVATE).getString("v_sdcard_encindex", "0"));
        assertTrue(index >= 1 && index <= 16);
        DownLoadService service = Robolectric.buildService(DownLoadService.class, started).create().get();
        DownLoadService.mRetryCount = 3; // an earlier check in this session failed three times
        service.onStartCommand(started, 0, 1);
        waitFor(() -> service.isFinish);
        SDKInfo pub = HttpDownload.getDownloadedSDKInfo(1);
        assertEquals("2.0.0", pub.version);
        // A finished download is renamed from its .tmp, so only the final path exists.
        assertTrue(new File(pub.path).exists() && !new File(pub.path + ".tmp").exists());
        assertTrue(SDKSec.isPubSdkValid(pub));
        // Lets the loader's delayed steps run before waiting for state 2.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // PayProxy is on the app's class path, so the jar's loader finds it through its parent here.
        waitFor(() -> main.state == 2);
        assertTrue(new File(main.getSDKPath() + "main.jar").exists());
        // The tmp path is the main path plus SDK_tmp and a separator.
        assertEquals(main.getMainPath() + "SDK_tmp" + File.separator, main.getTmpSDKPath());
        assertEquals("2.0.0", SDKSec.getAppSdkVersion());
        main.startPay(activity, order(), callback);
        // The loaded SDK answers unpaid with the text shown, as PayProxy does before setPaid.
        assertEquals(SDKApi.PAY_FAIL + "||未支付", results.get(0));
    }

    @Test
    public void newestAnswerStopsTheService() throws Exception {
        GatewayServer.publish("fentenix", "1.0.0", 1, zip("main.jar", "x"), null);
        // The intent claims the app already has 1.0.0, the version published, so there is nothing
        // to fetch.
        Intent intent = new Intent(activity, DownLoadService.class).setAction("action_check_update")
                .putExtra("app_newest_ver", "1.0.0").putExtra("app_type", 1).putExtra("app_platformid", "fentenix");
        ServiceController<DownLoadService> controller = Robolectric.buildService(DownLoadService.class, intent).create();
        controller.get().onStartCommand(intent, 0, 1);
        waitFor(() -> controller.get().isFinish);
        // After a check that finds nothing newer, the service stops itself.
        waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
        // No download was recorded, so type 1's info holds an empty version.
        assertEquals("", HttpDownload.getDownloadedSDKInfo(1).version);
    }

    private int download(String version, String md5) throws Exception {
        // main.jar is 3000 j characters, enough that a cut after 100 bytes leaves the zip
        // unfinished; b.txt adds a second entry.
        byte[] bytes = zip("main.jar", new String(new char[3000]).replace('\0', 'j'), "b.txt", "bbbb");
        GatewayServer.publish("fentenix", version, 0, bytes, md5);
        String name = "fentenix_" + version + "_0.zip";
        // The URL argument joins two URLs with &; the size is the zip's length and the md5 is the
        // given one or the zip's own digest as hex. 0 means success.
        return HttpDownload.getInstance().download(activity, "http://gateway.example:8084/gprs/" + name
                + "&http://gateway.example:8084/wifi/" + name, bytes.length, md5 != null ? md5
                : java.util.HexFormat.of().formatHex(java.security.MessageDigest.getInstance("MD5").digest(bytes)), 0, null);
    }

    @Test
    public void brokenDownloadResumesWhereItStopped() throws Exception {
        // The server drops its next transfer after 100 bytes.
        GatewayServer.cutNextAfter(100);
        assertNotEquals(0, download("3.0.0", null));
        // The second try finds the 100 bytes left in the .tmp and completes from there.
        assertEquals(0, download("3.0.0", null));
        List<String> ranges = GatewayServer.ranges();
        // substring(0, 8) takes bytes=0- from the first request's Range header.
        assertEquals("bytes=0-", ranges.get(0).substring(0, 8));
        assertTrue(ranges.get(1).startsWith("bytes=100-"));
        assertEquals("3.0.0", HttpDownload.getDownloadedSDKInfo(0).version);
    }

    @Test
    public void downloadBrokenByARestartResumesAndADeletedTmpStartsAgain() throws Exception {
        SdkMain main = SdkMain.getInstance();
        // This first init stands for the session that the broken download below belongs to.
        main.startInit(activity, 0, "300001");
        GatewayServer.cutNextAfter(100);
        assertNotEquals(0, download("6.0.0", null));
        // Forgets the first init's service start, so getNextStartedService returns the second one.
        shadowOf(activity).clearStartedServices();
        main.startInit(activity, 0, "300001");
        Intent started = shadowOf(activity).getNextStartedService();
        DownLoadService service = Robolectric.buildService(DownLoadService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        waitFor(() -> service.isFinish);
        // The resumed download succeeds without using a retry.
        assertEquals(0, DownLoadService.mRetryCount);
        // The service's request resumes from byte 100, where the cut left off.
        assertTrue(GatewayServer.ranges().get(1).startsWith("bytes=100-"));
        assertEquals("6.0.0", HttpDownload.getDownloadedSDKInfo(0).version);
        GatewayServer.cutNextAfter(100);
        assertNotEquals(0, download("7.0.0", null));
        // With the tmp SDK deleted, the next download starts over and still succeeds.
        SDKSec.pubTmpSDKdestroy(0);
        assertEquals(0, download("7.0.0", null));
    }

    @Test
    public void md5MismatchRemovesTheTmpSdk() throws Exception {
        // The mismatch answers 1010 and removes both the .tmp and the finished zip, and the tmp
        // info too.
        assertEquals(1010, download("4.0.0", "00000000000000000000000000000000"));
        File folder = new File(Constants.SD_PATH + ".baidu_proxy/fentenix");
        assertFalse(new File(folder, "fentenix_4.0.0_0.zip.tmp").exists());
        assertFalse(new File(folder, "fentenix_4.0.0_0.zip").exists());
        assertEquals("", HttpDownload.getTmpSDKInfo(0));
    }

    @Test
    public void zipUnpacksAndRefusesAnEntryOutsideTheFolder() throws Exception {
        File dir = activity.getFilesDir();
        File good = new File(dir, "good.zip");
        File bad = new File(dir, "bad.zip");
        // good.zip holds a 5-byte a.txt and a 2-byte b.txt under lib, checked after unpacking.
        new FileOutputStream(good).write(zip("a.txt", "hello", "lib/b.txt", "hi"));
        // An entry named ../evil.txt would land in dir, outside out.
        new FileOutputStream(bad).write(zip("../evil.txt", "x"));
        new File(dir, "out").mkdir();
        assertTrue(ZIPTool.zip2dir(good, new File(dir, "out").getPath()));
        assertEquals(5, new File(dir, "out/a.txt").length());
        assertEquals(2, new File(dir, "out/lib/b.txt").length());
        // zip2dir refuses such an entry and writes nothing outside the target.
        assertFalse(ZIPTool.zip2dir(bad, new File(dir, "out").getPath()));
        assertFalse(new File(dir, "evil.txt").exists());
    }

    @Test
    public void settingsAreStoredEncryptedUnderTheSavedKeyIndex() throws Exception {
        // makeEncIndex(1) sets EncTool.ENC_INDEX, the key index FileHelper encrypts with.
        SdkMain.getInstance().makeEncIndex(1);
        FileHelper helper = new FileHelper(1);
        int index = EncTool.ENC_INDEX;
        assertTrue(index >= 1 && index <= 16);
        helper.put("v_downloaded_version", "5.1");
        String raw = activity.getSharedPreferences("FileConfig", Context.MODE_PRIVATE).getString("v_downloaded_version", null);
        assertNotEquals("5.1", raw);
        // The stored text is encrypted under that index, and decLocParam with the same index reads
        // it back.
        assertEquals("5.1", DesProxy.decLocParam(raw, index));
        assertEquals("5.1", new FileHelper(1).getValue("v_downloaded_version", ""));
        // md5String and md5TextFile agree on the same three bytes, as lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncTool.md5String("abc"));
        File file = new File(activity.getFilesDir(), "abc");
        new FileOutputStream(file).write("abc".getBytes());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncTool.md5TextFile(file));
        // isNewer compares dot parts as numbers, so 10 beats 9; an extra part beats none, yet 1.0
        // is not newer than 1.0.0; an empty version is older than any other.
        assertTrue(FileHelper.isNewer("1.10", "1.9"));
        assertTrue(FileHelper.isNewer("1.0.1", "1.0"));
        assertFalse(FileHelper.isNewer("1.0", "1.0.0"));
        assertFalse(FileHelper.isNewer("", "1.0"));
        assertTrue(FileHelper.isNewer("1.0", ""));
    }

    @Test
    public void bodySignMustMatchTheBodyMd5UnderSeqPlusOne() throws Exception {
        SDKQueryMsgRequest req = new SDKQueryMsgRequest();
        req.seq = 4;
        // toJson writes its own Version, 3.3.4, whatever req.version holds, and copies seq into
        // Body.
        req.version = "1.0";
        JSONObject json = new JSONObject(req.toJson());
        assertEquals(4, json.getJSONObject("Body").getInt("seq"));
        assertEquals("3.3.4", json.getString("Version"));
        String body = "{\"CommandID\":33025,\"Body\":{\"seq\":4}}";
        // A body sign is the body's MD5 encrypted under key index seq + 1: 4 + 1 = 5 passes, 4
        // fails, and a sign of a changed body fails.
        assertTrue(new HttpPkg(DesProxy.encLocParam(DesProxy.md5Digest(body), 5), body).checkBodySign());
        assertFalse(new HttpPkg(DesProxy.encLocParam(DesProxy.md5Digest(body), 4), body).checkBodySign());
        assertFalse(new HttpPkg(DesProxy.encLocParam(DesProxy.md5Digest(body + " "), 5), body).checkBodySign());
        // a failed second post on the same wrapper answers null, not the first answer
        HttpConnectWrapper wrapper = new HttpConnectWrapper();
        Hashtable<String, String> sign = new Hashtable<>();
        sign.put("Body-Sign", DesProxy.encLocParam(DesProxy.md5Digest(req.toJson()), 5));
        // The first post sends the matching sign header, and its answer checks out.
        assertTrue(wrapper.httpPost("sdkquery", req.toJson(), sign, req.CommandID).checkBodySign());
        assertNull(wrapper.httpPost("sdkquery", req.toJson(), null, req.CommandID));
    }

    @Test
    public void initWithoutTheProxyClassAndPollingForAMissingSdkLeaveNothingBehind() throws Exception {
        // A host whose app class loader has no parent, so PayProxy cannot be found through it.
        Activity host = new Activity() {
            @Override
            public Context getApplicationContext() {
                return new ContextWrapper(activity) {
                    @Override
                    public ClassLoader getClassLoader() {
                        return new ClassLoader(null) {};
                    }
                };
            }

            @Override
            public String getPackageName() {
                return activity.getPackageName();
            }
        };
        SdkMain main = SdkMain.getInstance();
        main.init(host, SDKApi.PORTRAIT, "300001", null);
        // Without the proxy class, init leaves no pay manager.
        assertNull(main.m_IPayManager);
        // Counts live threads of SdkMain's InitHandler classes, to see that the polling ends.
        java.util.function.LongSupplier pollers = () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith(SdkMain.class.getName() + "$InitHandler")).count();
        long before = pollers.getAsLong();
        // No SDK is published, so after three 5 s idles the init is still loading.
        main.startInit(activity, 0, "300001");
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            Thread.sleep(300);
        }
        assertEquals(1, main.state);
        // The polling threads end on their own, back to the count before startInit.
        waitFor(() -> pollers.getAsLong() <= before);
    }

    @Test
    public void payParamDefaultsAndValidity() {
        PayParam param = new PayParam(1, 100, 1, null, "e1", null);
        // Null private info and a null notify URL fall back to 123456 and an empty string.
        assertEquals("123456", param.getCpprivateinfo());
        assertEquals("", param.getNotifyUrl());
        assertTrue(param.isVaild());
        // A negative first argument or an empty fourth one makes the param invalid.
        assertFalse(new PayParam(-1, 100, 1, "e1").isVaild());
        assertFalse(new PayParam(1, 100, 1, "").isVaild());
    }
}
