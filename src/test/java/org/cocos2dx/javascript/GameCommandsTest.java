/*
 * Drives the game's command entry point CoGame.runCmd after AppActivity has started, and checks
 * both the answer strings and the side effects. Those side effects show up in preferences,
 * scripts, alarms and notifications, all read through Robolectric shadows. Device facts such as
 * product, model, battery and storage are set through shadows before the command that reads them.
 * Another test covers the SDK init done at start against the host server, and one more makes that
 * init fail.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.List;

import apphost.AppTestBase;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The game's commands through CoGame.runCmd once AppActivity has started, and SDK init at start. */
public class GameCommandsTest extends AppTestBase {

    /**
     * Package-visible so SdkCallbacksTest can reuse it; only the name and string param vary, and
     * the three other arguments are always null.
     */
    static String cmd(String name, String param) {
        return CoGame.runCmd(name, param, null, null, null);
    }

    @Test
    public void sdkInitAtStartStoresHostsAndReportsReady() {
        // After start, init has succeeded and both the API host and the protocol page URL have
        // been stored.
        assertEquals("INITSUCCESS", cmd("SDK_getState", null));
        assertEquals("https://api.sdkhost.example/", SPUtils.getString("http_url"));
        assertEquals("https://api.sdkhost.example/protocol/index.html", SPUtils.getString("protocolUrl"));
    }

    /**
     * The interceptor answers only paths ending in /sys/init with a canned 200 whose JSON code is
     * 100001; every other request goes on as usual. initClient installs the rebuilt client before
     * startApp, so init uses it.
     */
    @Test
    public void sdkInitFailureLeavesStateBeforeInit() throws Exception {
        // the server answers sys/init with an error code
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain ->
                !chain.request().url().encodedPath().endsWith("/sys/init") ? chain.proceed(chain.request())
                        : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("application/json"), "{\"code\":100001,\"msg\":\"busy\"}")).build()).build());
        // Removed first so that an empty value afterwards proves the failed init stored nothing.
        SPUtils.remove("protocolUrl");
        // Starting again runs init through the intercepting client.
        startApp();
        // callback 2 restores the state saved before (none yet: 0)
        assertEquals("INITING", cmd("SDK_getState", null));
        assertEquals("", SPUtils.getString("protocolUrl"));
    }

    @Test
    public void getDeviceNameRules() {
        // The products sdk, sdk_gphone64_arm64 and google_sdk give "Emulator"; sdkphone does not,
        // so the match is not a plain substring test.
        ShadowBuild.setProduct("sdk");
        assertEquals("Emulator", cmd("getDeviceName", null));
        ShadowBuild.setProduct("sdk_gphone64_arm64");
        assertEquals("Emulator", cmd("getDeviceName", null));
        ShadowBuild.setProduct("google_sdk");
        assertEquals("Emulator", cmd("getDeviceName", null));
        ShadowBuild.setProduct("sdkphone");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Acme X1");
        // A model already starting with the manufacturer is kept as is, while "X1" gets "Acme "
        // added. "acme X1" also gets the prefix, so the check is case-sensitive, and a null model
        // gives "Unknown".
        assertEquals("Acme X1", cmd("getDeviceName", null));
        ShadowBuild.setModel("X1");
        assertEquals("Acme X1", cmd("getDeviceName", null));
        ShadowBuild.setModel("acme X1");
        assertEquals("Acme acme X1", cmd("getDeviceName", null));
        ShadowBuild.setModel(null);
        assertEquals("Unknown", cmd("getDeviceName", null));
    }

    @Test
    public void getNetWorkInfo() {
        assertEquals("?=0", cmd("getNetWorkInfo", null));
    }

    @Test
    public void getBatteryUsageFromBatteryBroadcast() {
        // the phone's battery state (57 of 100) reaches the receiver as it registers
        assertEquals("57", cmd("getBatteryUsage", null));
        // Level 45 of scale 50 gives 90 (45 × 100 / 50); scale 0 then gives 0 rather than a
        // division by zero.
        battery(45, 50);
        assertEquals("90", cmd("getBatteryUsage", null));
        battery(30, 0);
        assertEquals("0", cmd("getBatteryUsage", null));
    }

    private static void battery(int level, int scale) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", scale));
        // Idling the main looper delivers the broadcast before the next command reads the level.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getDeviceUUIDIsStable() {
        String id = cmd("getDeviceUUID", null);
        // Lowercase hex in 8-4-4-4-12 groups, and a second call gives the same id.
        assertTrue(id, id.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(id, cmd("getDeviceUUID", null));
    }

    @Test
    public void getPackageNameMarksStartupDone() {
        // The startup time stays 0 until getPackageName is called. After 3 s of main-looper time
        // it records a value in [3000, 4000), and a call 2 s later leaves that value unchanged.
        assertEquals("0", cmd("getStartupTime", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Swear", cmd("getPackageName", null));
        String time = cmd("getStartupTime", null);
        assertTrue(time, Long.parseLong(time) >= 3000 && Long.parseLong(time) < 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        cmd("getPackageName", null);
        assertEquals(time, cmd("getStartupTime", null));
    }

    @Test
    public void getChannelId() {
        assertEquals("dh", cmd("getChannelId", null));
    }

    @Test
    public void getGameId() {
        assertEquals("10001", cmd("getGameId", null));
    }

    @Test
    public void isGooglePackage() {
        assertEquals("1", cmd("get_isGooglePackage", null));
    }

    @Test
    public void subChannelFallsBackToDhWithoutContext() throws Exception {
        // With a context the sub channel is google; clearing Cocos2dxActivity.sContext by
        // reflection makes it fall back to dh, and get_isGooglePackage then answers 0.
        assertEquals("google", cmd("SDK_getSubChannel", null));
        setStatic(Cocos2dxActivity.class, "sContext", null);
        assertEquals("dh", CoGame.getSubChannel());
        assertEquals("0", cmd("get_isGooglePackage", null));
    }

    @Test
    public void googleGetObbFile() {
        assertEquals(top().getObbDir().getAbsolutePath() + "/main.24241.com.bradevia.swear.gp.obb",
                cmd("SDK_googleGetObbFile", null));
        // no external storage: no obb dir
        ShadowEnvironment.reset();
        assertEquals("", cmd("SDK_googleGetObbFile", null));
    }

    @Test
    public void checkUpdateAnswersNoUpdate() {
        // The command answers 1 and also sends the no-update script.
        assertEquals("1", cmd("SDK_checkUpdate", null));
        assertEquals("NaUtils.SDK_checkUpdateRes(false)", lastScript());
    }

    @Test
    public void channelPropAndTryExitDoNothingForThisChannel() throws Exception {
        assertEquals("", cmd("SDK_getChannelProp", "anything"));
        // SDK_tryExit sends no script, and AppActivity stays on top and is not finishing.
        int before = scripts().size();
        run("SDK_tryExit");
        assertEquals(before, scripts().size());
        assertEquals("AppActivity", screen());
        assertFalse(top().isFinishing());
    }

    @Test
    public void addPushNotifyShowsNotificationAtItsTime() throws Exception {
        // an hour from now on the app's clock (Robolectric's, which the test code does not share)
        long at = SystemClock.uptimeMillis() + 3600_000L;
        // The time field is absolute app uptime in milliseconds, not a delay.
        run("SDK_addPushNotify {\"title\":\"Gift\",\"content\":\"Come back\",\"time\":" + at + "}");
        ShadowAlarmManager alarms = shadowOf(top().getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(1, set.size());
        // One alarm at exactly that time, and nothing is shown before it fires.
        assertEquals(at, set.get(0).getTriggerAtMs());
        NotificationManager nm = top().getSystemService(NotificationManager.class);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // Advancing an hour fires the alarm and shows the notification, whose tap opens
        // AppActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Gift", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AppActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // A second notify replaces the pending alarm rather than adding one; clearPushNotify then
        // removes both the alarm and the shown notification.
        run("SDK_addPushNotify {\"title\":\"Gift\",\"content\":\"Again\",\"time\":" + (at + 60_000L) + "}");
        assertEquals(1, alarms.getScheduledAlarms().size());
        FenteRiaSDKPlatform.getInstance().clearPushNotify();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
