/*
 * Covers the quick login that SDK_login shows once a password login has been saved. The last saved
 * name is filled in, and enter game sends exactly one login result. A second saved account can be
 * chosen from the popup list, and the change-sign link falls back to the full login screen. With
 * no saved account, enter game stays on the screen and asks for one.
 */
package com.fenteria.fenteria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;

import org.junit.Test;

/** The saved-accounts quick login that SDK_login opens once a password login has been kept. */
public class ChangeAccountActivityTest extends AccountTestBase {

    @Test
    public void savedAccountLogsInAgain() throws Exception {
        register("player01");
        run("SDK_logout", "SDK_login");
        assertEquals("ChangeAccountActivity", screen());
        assertEquals("player01", ((TextView) top().findViewById(R.id.et_change_account)).getText().toString());
        // Counting the scripts first shows that the tap adds exactly one, the login result.
        int before = scripts().size();
        // The terms page is opened and left with back before enter game, as in every test here.
        run("tap tv_sign_deal_us", "back", "tap btn_enter_game");
        assertEquals(before + 1, scripts().size());
        assertTrue(lastScript(), lastScript().startsWith(loginRes("player01")));
        assertEquals("AppActivity", screen());
        run("SDK_logout", "SDK_login", "tap ll_change_sign");
        assertEquals("LoginActivity", screen());
    }

    @Test
    public void anotherSavedAccountIsPickedFromTheList() throws Exception {
        register("player01");
        memberScreenAgain();
        // Registers a second account; after logout, the quick login shows the newer one, player02.
        run("type et_account player02", "type et_password secret456", "tap btn_member_account_registered",
                "SDK_logout", "SDK_login");
        TextView account = top().findViewById(R.id.et_change_account);
        assertEquals("player02", account.getText().toString());
        run("tap rl_change_account", "tap tv_number");
        assertEquals("player01", account.getText().toString());
        // Picking a row fills in the name and closes the popup.
        assertFalse(shadowOf(top().getApplication()).getLatestPopupWindow().isShowing());
        run("tap tv_sign_deal_us", "back", "tap btn_enter_game");
        assertTrue(lastScript(), lastScript().startsWith(loginRes("player01")));
    }

    @Test
    public void withNoSavedAccountEnterGameAsksForOne() throws Exception {
        // Opens the quick login directly instead of through SDK_login, so no account has been
        // saved; the host's screen command runs before the taps.
        MyApp.getMyApp().startMyAppAct(ChangeAccountActivity.class);
        run("screen", "tap tv_sign_deal_us", "back", "tap btn_enter_game");
        assertEquals("ChangeAccountActivity", screen());
        assertEquals(str(R.string.str_please_select_an_account), toast());
    }
}
