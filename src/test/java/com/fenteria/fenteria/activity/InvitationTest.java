/*
 * Tests the invitation screen that SDK_invitation opens for a role JSON. openInvitation builds the
 * JSON, checks the screen and strips the localized prefix from the player's own code line to
 * return the bare code. At role level 80 the code input row is hidden; at 79 it is shown, so a
 * friend can activate an owner's code, claim the reward, and then appear in the owner's invite
 * list.
 */
package com.fenteria.fenteria.activity;

import static android.view.View.VISIBLE;
import static android.view.View.GONE;

import apphost.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.fenteria.R;

import org.junit.Test;

public class InvitationTest extends AppTestBase {
    /**
     * Zone and role id fields shared by every call; roleName and roleLevel are appended per call.
     */
    private static final String ROLE = "\"zoneId\":\"1\",\"zoneName\":\"S1\",\"roleId\":\"r1\"";

    private String openInvitation(String roleName, int roleLevel) throws Exception {
        run("SDK_invitation {" + ROLE + ",\"roleName\":\"" + roleName + "\",\"roleLevel\":\"" + roleLevel + "\"}");
        assertEquals("AmwayInvitationActivity", screen());
        String mine = text(R.id.tv_my_amway);
        String prefix = top().getString(R.string.str_my_amway);
        // If the label reads the prefix followed by the code, the part after the prefix is the
        // code the friend types later.
        assertEquals(prefix, mine.substring(0, prefix.length()));
        return mine.substring(prefix.length());
    }

    @Test
    public void levelEightyHidesTheCodeInputAndPanelsOpenAndClose() throws Exception {
        register("owner01");
        openInvitation("Owner", 80);
        // Level 80 hides the code input; level 79 in the next test shows it.
        assertEquals(GONE, visibility(R.id.rl_amwaycode_input));

        run("tap iv_btn_nvitlist");
        // An empty invite list shows the zero-count text instead of the list.
        assertEquals(VISIBLE, visibility(R.id.tv_nvitlist_zero));
        assertEquals(GONE, visibility(R.id.lv_amway_nvit));
        // the screen's close button waits while a panel is open
        run("tap iv_btn_amway_close");
        assertEquals("AmwayInvitationActivity", screen());
        run("tap iv_btn_amway_close_nvit");
        // Closing the panel brings the main background back.
        assertEquals(VISIBLE, visibility(R.id.ll_amway_invi_bg));

        run("tap iv_btn_question");
        assertEquals(VISIBLE, visibility(R.id.tv_question));
        assertTrue(text(R.id.tv_question).startsWith("1. "));
        run("tap iv_btn_amway_close_nvit", "tap iv_btn_amway_close");
        assertEquals("AppActivity", screen());
    }

    @Test
    public void friendActivatesTheCodeAndClaimsAndTheOwnerListsThem() throws Exception {
        register("owner01");
        String code = openInvitation("Owner", 80);
        // The code shown to owner01 is kept so the friend can type it.
        run("tap iv_btn_amway_close", "SDK_logout");

        register("friend01");
        openInvitation("Friend", 79);
        assertEquals(VISIBLE, visibility(R.id.rl_amwaycode_input));
        run("type et_input_amway_code " + code, "tap iv_btn_activation");
        assertEquals(top().getString(R.string.str_amway_code_activated), toast());
        run("tap iv_btn_draw");
        assertEquals(top().getString(R.string.str_award_sent_to_email), toast());
        run("tap iv_btn_amway_close", "SDK_logout");

        // The owner returns through the login button rather than registering again.
        login("owner01", "btn_member_account_login");
        openInvitation("Owner", 80);
        run("tap iv_btn_nvitlist");
        ListView list = top().findViewById(R.id.lv_amway_nvit);
        assertEquals(VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's first row view is built directly to read the friend's role name.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.item_tv_name);
        assertEquals("Friend", name.getText().toString());
    }

    private String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }
}
