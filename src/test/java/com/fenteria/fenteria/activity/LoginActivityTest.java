/*
 * Covers the login choice screen: the terms must be read once before the member login opens,
 * Google and Facebook sign-ins finish the login, and the SDK state moves between LOGINSUCCESS and
 * INITSUCCESS. It also checks that SDK_login while logged in answers at once with the saved token
 * unless that token no longer matches the server's. SDK_logout clears the saved user, and
 * changeAccount ends the server session before reopening login.
 */
package com.fenteria.fenteria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.SPUtils;

import org.cocos2dx.javascript.CoGame;
import org.junit.Test;

/** The login choice, its terms gate, the sign-in services, and login state across SDK_login/SDK_logout. */
public class LoginActivityTest extends AccountTestBase {

    @Test
    public void termsGateOpensTermsOnceThenTheLoginScreens() throws Exception {
        run("SDK_login");
        assertEquals("LoginActivity", screen());
        // With the terms not yet accepted, the first tap on member login opens the terms page
        // instead.
        run("tap ll_login_vip");
        assertEquals("H5Activity", screen());
        String url = shadowOf((WebView) top().findViewById(R.id.wv_webview)).getLastLoadedUrl();
        // The terms URL is the saved protocolUrl followed by language and email query parameters.
        assertTrue(url, url.startsWith(SPUtils.getString("protocolUrl") + "?lang=zh_TW&email="));
        // a mail link on the page goes to the system, and the page does not try to load it
        WebView web = top().findViewById(R.id.wv_webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        // The mail link starts an activity that carries it as its data.
        assertEquals("mailto:help@example.com", shadowOf(top()).getNextStartedActivity().getDataString());
        run("tap btn_iknow");
        assertEquals("LoginActivity", screen());
        // Accepting the terms ticks both checkboxes.
        assertTrue(((CheckBox) top().findViewById(R.id.sign_checkbox)).isChecked());
        assertTrue(((CheckBox) top().findViewById(R.id.sign_checkbox_us)).isChecked());
        run("tap tv_sign_deal_us");
        assertEquals("H5Activity", screen());
        run("back");
        assertEquals("LoginActivity", screen());
        // Once the terms are accepted, the same tap opens the member screen.
        run("tap ll_login_vip");
        assertEquals("MenberAccountActivity", screen());
    }

    @Test
    public void googleLoginClosesTheLoginScreen() throws Exception {
        loginScreen();
        // A cancelled sign-in shows a toast, stays on the login screen and sends nothing to the
        // script bridge.
        run("tap btn_login_google", "answer cancel");
        assertEquals(str(R.string.str_please_select_an_account), toast());
        assertEquals("LoginActivity", screen());
        assertTrue(scripts().isEmpty());
        run("tap btn_login_google", "answer ok id=g-1 token=gt email=ann@mail.example name=Ann");
        // Google accounts get an aid of gp followed by digits; Facebook accounts in the next test
        // get fb followed by digits.
        assertTrue(lastScript(), lastScript().matches("NaUtils\\.SDK_onLoginRes\\(0, \\{aid: \"gp\\d+\".*"));
        assertEquals("AppActivity", screen());
        // runCmd is given only the command name in order to read the SDK state.
        assertEquals("LOGINSUCCESS", CoGame.runCmd("SDK_getState", null, null, null, null));
    }

    @Test
    public void facebookLogin() throws Exception {
        loginScreen();
        run("tap btn_login_facebook", "answer ok id=f-1 token=ft");
        assertTrue(lastScript(), lastScript().matches("NaUtils\\.SDK_onLoginRes\\(0, \\{aid: \"fb\\d+\".*"));
        assertEquals("AppActivity", screen());
    }

    @Test
    public void loginWhileLoggedInAnswersAtOnceUnlessTheTokenIsStale() throws Exception {
        register("player01");
        int before = scripts().size();
        run("SDK_login");
        // While logged in, SDK_login answers straight away with exactly one login result that ends
        // in the current token.
        assertEquals(before + 1, scripts().size());
        assertTrue(lastScript().startsWith(loginRes("player01")));
        assertTrue(lastScript().endsWith("token: \"" + SPUtils.getToken() + "\", })"));
        assertEquals("AppActivity", screen());
        // the server has since given the account another session
        SPUtils.putString("token", "0123456789abcdef0123456789abcdef");
        run("SDK_login");
        // With a token that no longer matches, no new result is sent and the login screen opens.
        assertEquals(before + 1, scripts().size());
        assertEquals("LoginActivity", screen());
    }

    @Test
    public void logoutClearsTheUserUnlessANewerLoginCame() throws Exception {
        register("player01");
        // clearUserInfo given a time earlier than the login leaves the user in place, as the next
        // assertion shows.
        SPUtils.clearUserInfo("2000-01-01 00:00:00.000");
        assertEquals("player01", SPUtils.getLoginName());
        run("SDK_logout");
        assertEquals("NaUtils.SDK_onLogout()", lastScript());
        assertEquals("INITSUCCESS", CoGame.runCmd("SDK_getState", null, null, null, null));
        // Each listed key is empty after logout, and the server account's token is null.
        for (String key : new String[]{"token", "userId", "loginName", "type", "rich_login_time"}) {
            assertEquals(key, "", SPUtils.getString(key));
        }
        assertNull(getField(serverAccount("player01"), "token"));
    }

    @Test
    public void changeAccountLogsOutOnTheServerThenOpensLogin() throws Exception {
        loginScreen();
        run("tap btn_login_google", "answer ok id=g-1 token=gt email=ann@mail.example name=Ann");
        String name = SPUtils.getLoginName();
        // Called directly on the platform singleton; the host's screen command then runs before
        // the checks.
        FenteRiaSDKPlatform.getInstance().changeAccount();
        run("screen");
        assertNull(getField(serverAccount(name), "token"));
        assertEquals("", SPUtils.getToken());
        assertEquals("LoginActivity", screen());
    }
}
