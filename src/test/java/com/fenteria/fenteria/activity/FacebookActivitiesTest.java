/*
 * Tests the Facebook screen that SDK_share opens for a role JSON, for a player registered before
 * each test. The middle tab shares and then hides its red dot. The right tab sends invites and
 * counts at most five. doShare, called directly, reports success or cancel to the script bridge,
 * and only a completed share reaches the server.
 */
package com.fenteria.fenteria.activity;

import static android.view.View.VISIBLE;
import static android.view.View.GONE;

import apphost.AppTestBase;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import sdkhost.SdkHostServer;

public class FacebookActivitiesTest extends AppTestBase {
    /**
     * Every test starts logged in as sharer01; doShare below reads that login name from SPUtils.
     */
    @Before
    public void logIn() throws Exception {
        register("sharer01");
    }

    private void openScreen() throws Exception {
        // All role fields, the level included, are sent as JSON strings.
        run("SDK_share {\"zoneId\":\"1\",\"roleId\":\"r1\",\"zoneName\":\"S1\",\"roleName\":\"Hero\",\"roleLevel\":\"9\"}");
        assertEquals("FacebookIntegratedActivity", screen());
    }

    @Test
    public void shareTabSharesAndHidesItsRedDot() throws Exception {
        openScreen();
        assertEquals("按讚得大禮包", text(R.id.tv_left));
        assertEquals("分享得促銷碼", text(R.id.tv_mid));
        assertEquals("邀請好友得獨家禮包", text(R.id.tv_right));
        // The first tab's panel is the one shown when the screen opens.
        assertEquals(VISIBLE, visibility(R.id.rl_bottom_like));

        run("tap rl_mid");
        assertEquals(GONE, visibility(R.id.rl_bottom_like));
        assertEquals(VISIBLE, visibility(R.id.rl_bottom_share_package));
        assertEquals(VISIBLE, visibility(R.id.iv_mid));

        // The share answer carries a post id; a success shows a toast and turns the middle tab's
        // dot invisible.
        run("tap btn_share_package", "answer ok post_id=post-1");
        assertEquals("分享成功", toast());
        assertEquals(View.INVISIBLE, visibility(R.id.iv_mid));

        run("tap iv_fb_awesome");
        assertEquals("FacebookHomeActivity", screen());
    }

    @Test
    public void inviteTabSendsRecipientsCappedAtTheLastRowsNeed() throws Exception {
        openScreen();
        run("tap rl_right");
        assertEquals(VISIBLE, visibility(R.id.rl_bottom_invitation_package));
        assertEquals("已邀請（0/5）", text(R.id.tv_progress_number));

        // Seven recipients are answered, but progress reads 5/5: the count stops at five.
        run("tap btn_invitation", "answer ok request_id=req-1 recipients=a,b,c,d,e,f,g");
        assertEquals("邀請成功", toast());
        assertEquals("已邀請（5/5）", text(R.id.tv_progress_number));
        assertEquals(View.INVISIBLE, visibility(R.id.iv_right));
    }

    @Test
    public void doShareReportsTheShareOrAnswersCancel() throws Exception {
        Map<String, String> role = new HashMap<>();
        role.put("loginName", SPUtils.getLoginName());
        role.put("roleName", "Hero");
        role.put("zoneName", "S1");
        // doShare is called straight, as nothing in the app reaches it; "screen" lets it settle
        FenteRiaSDKPlatform.getInstance().doShare(top(), role);
        run("screen", "answer ok post_id=post-2");
        assertEquals("NaUtils.SDK_shareResult(true)", lastScript());
        // The first record's path shows that the completed share was reported through
        // user/doFbShare.
        assertEquals("user/doFbShare", SdkHostServer.records.get(0).get("path"));

        FenteRiaSDKPlatform.getInstance().doShare(top(), role);
        run("screen", "answer cancel");
        assertEquals("NaUtils.SDK_shareResult(false)", lastScript());
        // The cancelled share adds no request, so there is still exactly one record.
        assertEquals(1, SdkHostServer.records.size());
    }

    /**
     * Same top-activity TextView reader as in the other screen tests.
     */
    private String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }
}
