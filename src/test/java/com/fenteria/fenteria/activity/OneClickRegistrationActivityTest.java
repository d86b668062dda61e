/*
 * Tests the one-click account: opening it from the login screen creates one server account and
 * shows its name with the password masked. Tapping the button asks for storage permission. If it
 * is granted and the dialog confirmed, the real password is shown and the prompt later says it
 * went to the album; if it is denied, the prompt asks the player to note the password down. Either
 * way the button becomes enter game, which sends the login result.
 */
package com.fenteria.fenteria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.fenteria.fenteria.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The one-click account: shown, kept as a picture (or left to the player to note), then entered. */
public class OneClickRegistrationActivityTest extends AccountTestBase {

    private TextView view(int id) {
        return top().findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    /** Opens the screen and checks the created account is shown with its password masked; returns its name. */
    private String openOneClick() throws Exception {
        loginScreen();
        run("tap ll_login_tourist");
        assertEquals("OneClickRegistrationActivity", screen());
        Map<?, ?> accounts = (Map<?, ?>) serverField("accounts");
        assertEquals(1, accounts.size());
        String name = (String) accounts.keySet().iterator().next();
        assertEquals(str(R.string.str_account_colon) + name, text(R.id.tv_onclick_registration_account));
        // The password first shows only the masked placeholder.
        assertEquals(str(R.string.str_password_colon) + str(R.string.str_secret_x), text(R.id.tv_onclick_registration_password));
        return name;
    }

    private void assertShownPasswordIsTheAccounts(String name) throws Exception {
        // The shown password, without its label, must hash to the MD5 stored on the server, so the
        // real password is on screen.
        String password = text(R.id.tv_onclick_registration_password).substring(str(R.string.str_password_colon).length());
        assertEquals(getField(serverAccount(name), "password"), md5(password));
    }

    @Test
    public void savesThePictureThenEntersTheGame() throws Exception {
        String name = openOneClick();
        run("tap btn_iknow");
        // The first tap requests permission to write to external storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(top()).getLastRequestedPermission().requestedPermissions[0]);
        run("answer ok");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Confirming the dialog unmasks the password while the prompt is still invisible.
        run("tap positiveButton");
        assertShownPasswordIsTheAccounts(name);
        assertEquals(View.INVISIBLE, view(R.id.tv_onclick_registration_prompt).getVisibility());
        run("screen", "screen");
        // The prompt was invisible right after confirming and is visible after two screen steps.
        assertEquals(View.VISIBLE, view(R.id.tv_onclick_registration_prompt).getVisibility());
        assertEquals(str(R.string.str_save_album), text(R.id.tv_onclick_registration_prompt));
        assertEquals(str(R.string.str_enter_game), text(R.id.btn_iknow));
        run("tap btn_iknow");
        assertTrue(lastScript(), lastScript().startsWith(loginRes(name)));
        assertEquals("AppActivity", screen());
    }

    @Test
    public void deniedStorageLeavesItToThePlayer() throws Exception {
        String name = openOneClick();
        run("tap btn_iknow", "answer cancel");
        assertShownPasswordIsTheAccounts(name);
        // the player leaves the app to note it down and comes back: the same account is shown
        List<ActivityController<?>> stack = (List<ActivityController<?>>) getField(host, "stack");
        // The host's activity stack is read by reflection to take the top activity through a
        // pause, stop, restart and resume cycle.
        stack.get(stack.size() - 1).pause().stop().restart().resume();
        run("screen");
        // Coming back creates no second account and shows the same password.
        assertEquals(1, ((Map<?, ?>) serverField("accounts")).size());
        assertShownPasswordIsTheAccounts(name);
        assertEquals(View.VISIBLE, view(R.id.tv_onclick_registration_prompt).getVisibility());
        assertEquals(str(R.string.str_self_recording), text(R.id.tv_onclick_registration_prompt));
        assertEquals(str(R.string.str_enter_game), text(R.id.btn_iknow));
        // Nothing was sent to the game, since enter game was never tapped.
        assertTrue(scripts().isEmpty());
    }
}
