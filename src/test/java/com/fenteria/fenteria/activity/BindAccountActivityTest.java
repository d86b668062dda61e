/*
 * Drives SDK_bindAccount through the app host: a registered player picks Google or Facebook,
 * confirms on a second screen, and the provider's sign-in answer goes to the server. A successful
 * bind sends a result script, shows a toast, returns to the game and stores the provider id on the
 * server account. A Google id already tied to another account is refused with the server's
 * message, and the confirm screen stays up.
 */
package com.fenteria.fenteria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenteria.fenteria.R;

import org.junit.Test;

/** SDK_bindAccount: the provider choice, its confirmation, and the bind itself. */
public class BindAccountActivityTest extends AccountTestBase {

    /**
     * Reads the text of a TextView on whichever activity is on top.
     */
    private String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    @Test
    public void bindsGoogleThenFacebook() throws Exception {
        register("player01");
        run("SDK_bindAccount");
        assertEquals("BindAccountActivity", screen());
        run("tap iv_bind_google");
        assertEquals("BindConfirmActivity", screen());
        assertEquals(str(R.string.str_bind_google), text(R.id.tv_bind_confirm_title));
        assertEquals(str(R.string.str_after_binding_google), text(R.id.tv_bind_confirm_content));
        // Cancel and the back key each return to the provider choice without binding; both are
        // checked before the real confirm.
        run("tap btn_bind_cancel");
        assertEquals("BindAccountActivity", screen());
        run("tap iv_bind_google", "back");
        assertEquals("BindAccountActivity", screen());
        // The answer line plays the provider's sign-in result; its id, g-1, is expected to end up
        // as googleNo.
        run("tap iv_bind_google", "tap btn_bind_confirm", "answer ok id=g-1 token=gt email=ann@mail.example name=Ann");
        assertEquals("NaUtils.SDK_bindAccountResult(true, 'google')", lastScript());
        assertEquals(str(R.string.str_bind_succeeded), toast());
        assertEquals("AppActivity", screen());
        assertEquals("g-1", getField(serverAccount("player01"), "googleNo"));

        // A second bind on the same account adds Facebook alongside Google, checked through fbNo.
        run("SDK_bindAccount", "tap iv_bind_facebook");
        assertEquals(str(R.string.str_bind_facebook), text(R.id.tv_bind_confirm_title));
        run("tap btn_bind_confirm", "answer ok id=f-1 token=ft");
        assertEquals("NaUtils.SDK_bindAccountResult(true, 'facebook')", lastScript());
        assertEquals("AppActivity", screen());
        assertEquals("f-1", getField(serverAccount("player01"), "fbNo"));
    }

    @Test
    public void refusesAGoogleAccountBoundElsewhere() throws Exception {
        loginScreen();
        // Signing in with Google first creates a separate game account holding g-1, then logs out
        // so that player01 can be registered.
        run("tap btn_login_google", "answer ok id=g-1 token=gt email=ann@mail.example name=Ann", "SDK_logout");
        register("player01");
        run("SDK_bindAccount", "tap iv_bind_google", "tap btn_bind_confirm", "answer ok id=g-1 token=gt email=ann@mail.example name=Ann");
        assertEquals("此Google帳號已綁定其他遊戲帳號", toast());
        // The message argument prints every script sent, so a stray successful bind result can be
        // seen if the check fails.
        assertFalse(scripts().toString(), scripts().toString().contains("SDK_bindAccountResult(true"));
        assertEquals("BindConfirmActivity", screen());
    }
}
