/*
 * Feeds callback codes straight into FenteRiaSDKPlatform.setCallBack and checks the results. For
 * each code it reads the state the game sees through SDK_getState and the script passed to the
 * game. It reuses GameCommandsTest.cmd for commands. It also covers push-object reporting and
 * GoogleUtils.rateNow's choice between the store app and the web page.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameCommandsTest.cmd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.GoogleUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;

import apphost.AppTestBase;
import sdkhost.SdkHostServer;

/** CoSDK_dh's callback numbers to scripts and states, and the SDK calls no screen reaches. */
public class SdkCallbacksTest extends AppTestBase {

    /**
     * Builds a map from alternating key, value arguments; an odd count throws on the last key.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void loginAndLogoutCallbacksMoveState() {
        FenteRiaSDKPlatform sdk = FenteRiaSDKPlatform.getInstance();
        // Callback 1 leaves the SDK ready at INITSUCCESS.
        sdk.setCallBack(1, map("sandBoxMode", "0"));
        assertEquals("INITSUCCESS", cmd("SDK_getState", null));
        // SDK_login moves to LOGINING, and callback 4 returns to INITSUCCESS with login result 2.
        cmd("SDK_login", null);
        assertEquals("LOGINING", cmd("SDK_getState", null));
        sdk.setCallBack(4, map());
        assertEquals("INITSUCCESS", cmd("SDK_getState", null));
        assertEquals("NaUtils.SDK_onLoginRes(2, null)", lastScript());

        // Callback 3's loginName and token become aid and token in the script, alongside ch dh and
        // sch google.
        sdk.setCallBack(3, map("loginName", "u42", "token", "abc"));
        assertEquals("LOGINSUCCESS", cmd("SDK_getState", null));
        assertEquals("NaUtils.SDK_onLoginRes(0, {aid: \"u42\", ch: \"dh\", sch: \"google\", sandbox: true, token: \"abc\", })", lastScript());

        // no session stored: the SDK answers 31 at once
        cmd("SDK_logout", null);
        assertEquals("INITSUCCESS", cmd("SDK_getState", null));
        assertEquals("NaUtils.SDK_onLogout()", lastScript());
        // a logout failure goes back to the state doLogout saved
        sdk.setCallBack(32, null);
        assertEquals("LOGINSUCCESS", cmd("SDK_getState", null));
    }

    @Test
    public void resultCallbacksGiveTheirScripts() {
        // Each code pairs by index with its expected script, checked as the last script right
        // after that callback.
        int[] codes = {7, 8, 33, 34, 35, 36, 45, 46, 47, 49};
        String[] want = {"SDK_onPayRes(true)", "SDK_onPayRes(false)", "SDK_checkUpdateRes(true)", "SDK_checkUpdateRes(false)",
                "SDK_shareResult(true)", "SDK_shareResult(false)", "SDK_bindAccountResult(true, 'facebook')",
                "SDK_bindAccountResult(false, '')", "SDK_bindAccountResult(true, 'google')", "SDK_bindAccountResult(false, '')"};
        for (int i = 0; i < codes.length; i++) {
            FenteRiaSDKPlatform.getInstance().setCallBack(codes[i], null);
            assertEquals("NaUtils." + want[i], lastScript());
        }
        int count = scripts().size();
        // Code 41 sends no script and leaves the state at INITSUCCESS.
        FenteRiaSDKPlatform.getInstance().setCallBack(41, null);
        assertEquals(count, scripts().size());
        assertEquals("INITSUCCESS", cmd("SDK_getState", null));
    }

    @Test
    public void pushObjectIsReportedOncePerInstance() throws Exception {
        // The report goes out when a screen runs afterwards; one record carrying t1 shows the
        // second object was dropped.
        FenteRiaSDKPlatform.getInstance().setReportPushObject(map("pushToken", "t1"));
        FenteRiaSDKPlatform.getInstance().setReportPushObject(map("pushToken", "t2"));
        run("screen");
        assertEquals(1, SdkHostServer.records.size());
        assertEquals("message/push/reportPushObject", SdkHostServer.records.get(0).get("path"));
        assertEquals("t1", SdkHostServer.records.get(0).get("pushToken"));
    }

    @Test
    public void rateNowOpensStoreAppElseWebPage() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        String id = "details?id=com.bradevia.swear.gp";
        // With nothing able to handle either intent, no activity starts.
        GoogleUtils.rateNow(top());
        assertNull(app.getNextStartedActivity());

        // Only the web URL resolves, so the web page opens.
        resolver(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + id)));
        GoogleUtils.rateNow(top());
        assertEquals("https://play.google.com/store/apps/" + id, app.getNextStartedActivity().getDataString());

        // Once the market URI for the store package also resolves, it is chosen and keeps that
        // package.
        resolver(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + id)).setPackage("com.android.vending"));
        GoogleUtils.rateNow(top());
        Intent market = app.getNextStartedActivity();
        assertEquals("market://" + id, market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    /**
     * Registers a handler for exactly this intent, so the shadow package manager reports an
     * activity for it.
     */
    private void resolver(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "Store";
        shadowOf(top().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
