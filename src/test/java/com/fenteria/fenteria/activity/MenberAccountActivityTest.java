/*
 * Tests the member screen. Registering logs in and saves the account locally with an MD5 of the
 * password, a wrong password shows the server's message, and names or passwords out of range are
 * rejected with a toast before any request. It also covers the password change, which needs the
 * server's captcha, and the forgotten-password screen that links to the fan page.
 */
package com.fenteria.fenteria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageView;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.AccountSpPutBean;
import com.fenteria.fenteria.utils.SPUtils;

import org.cocos2dx.javascript.CoGame;
import org.junit.Test;

import java.util.List;
import java.util.Map;

/** The member screen (register, password login, its checks) and the password screens it leads to. */
public class MenberAccountActivityTest extends AccountTestBase {

    @Test
    public void registerLogsInAndKeepsTheAccount() throws Exception {
        register("player01");
        assertTrue(lastScript(), lastScript().startsWith(loginRes("player01")));
        assertEquals("LOGINSUCCESS", CoGame.runCmd("SDK_getState", null, null, null, null));
        assertEquals("AppActivity", screen());
        assertEquals("player01", SPUtils.getLoginName());
        // The saved token equals the one the server issued for this account.
        assertEquals(getField(serverAccount("player01"), "token"), SPUtils.getToken());
        List<AccountSpPutBean> saved = SPUtils.getAccountList();
        assertEquals(1, saved.size());
        assertEquals("player01", saved.get(0).getLoginName());
        // The saved list keeps the password as a 32-digit MD5 hex string rather than the typed
        // text.
        assertEquals(md5("secret123"), saved.get(0).getPassword());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        register("player01");
        memberScreenAgain();
        int before = scripts().size();
        // Only the password is typed here; the script count stays the same because the failed
        // login sends nothing to the game.
        run("type et_password secret124", "tap btn_member_account_login");
        assertEquals("帳號或密碼錯誤", toast());
        assertEquals(before, scripts().size());
        assertEquals("MenberAccountActivity", screen());
    }

    @Test
    public void lengthChecksSendNothing() throws Exception {
        loginScreen();
        run("tap ll_login_vip");
        String accountLimit = str(R.string.str_account_limit);
        String passwordLimit = str(R.string.str_password_limit);
        // Each row holds a name, a password, a button and the expected toast. An empty name gives
        // its own message on register but the length message on login; names fail at 0, 3 and 21
        // characters, passwords at 0, 5 and 21.
        String[][] cases = {
                {"", "secret123", "btn_member_account_registered", str(R.string.str_input_account_number_non)},
                {"", "secret123", "btn_member_account_login", accountLimit},
                {"abc", "secret123", "btn_member_account_login", accountLimit},
                {"abcdefghijklmnopqrstu", "secret123", "btn_member_account_registered", accountLimit},
                {"player01", "", "btn_member_account_registered", passwordLimit},
                {"player01", "12345", "btn_member_account_registered", passwordLimit},
                {"player01", "123456789012345678901", "btn_member_account_registered", passwordLimit},
                {"player01", "12345", "btn_member_account_login", passwordLimit},
        };
        for (String[] c : cases) {
            // The toast is cleared for each row, so a missing toast cannot pass on the previous
            // row's text.
            clearToast();
            run("type et_account " + c[0], "type et_password " + c[1], "tap " + c[2]);
            assertEquals(c[0] + "/" + c[1] + " " + c[2], c[3], toast());
        }
        // No case reached the server or sent a script to the game.
        assertTrue(((Map<?, ?>) serverField("accounts")).isEmpty());
        assertTrue(scripts().isEmpty());
        assertEquals("MenberAccountActivity", screen());
        // 20 characters each is still allowed
        run("type et_account abcdefghijklmnopqrst", "type et_password 12345678901234567890", "tap btn_member_account_registered");
        assertTrue(lastScript(), lastScript().startsWith(loginRes("abcdefghijklmnopqrst")));
    }

    @Test
    public void changePasswordBehindTheCaptcha() throws Exception {
        register("player01");
        memberScreenAgain();
        run("tap ll_change_password");
        assertEquals("ChangePasswordActivity", screen());
        assertNotNull(((ImageView) top().findViewById(R.id.iv_verification_code)).getDrawable());
        run("type et_account player01", "type et_old_password secret123", "type et_password newpass77",
                "type et_verification_code abcd", "tap btn_carry_out");
        // A wrong captcha is refused with the server's message, and the screen stays open.
        assertEquals("驗證碼錯誤或已失效", toast());
        assertEquals("ChangePasswordActivity", screen());
        Map<?, ?> captchas = (Map<?, ?>) serverField("captchas");
        // The server holds exactly one captcha, the one drawn on the screen; its value is typed
        // next so the change goes through.
        assertEquals(1, captchas.size());
        run("type et_verification_code " + captchas.values().iterator().next(), "tap btn_carry_out");
        assertEquals(str(R.string.str_password_changed_successfully), toast());
        // A successful change returns to the member screen, where the new password then logs in.
        assertEquals("MenberAccountActivity", screen());
        run("type et_password newpass77", "tap btn_member_account_login");
        assertTrue(lastScript(), lastScript().startsWith(loginRes("player01")));
    }

    @Test
    public void forgetPasswordShowsTheFanPage() throws Exception {
        loginScreen();
        run("tap ll_login_vip", "tap ll_forget_password");
        assertEquals("ForgetPasswordActivity", screen());
        run("tap btn_facebook");
        assertEquals("FacebookHomeActivity", screen());
        WebView page = top().findViewById(R.id.wv_facebook_home);
        assertEquals("https://www.facebook.com/123456789012345", shadowOf(page).getLastLoadedUrl());
        // Back from the fan page returns to forget password, and the acknowledge button returns to
        // the member screen.
        run("tap iv_facebook_home_back");
        assertEquals("ForgetPasswordActivity", screen());
        run("tap btn_iknow");
        assertEquals("MenberAccountActivity", screen());
    }
}
