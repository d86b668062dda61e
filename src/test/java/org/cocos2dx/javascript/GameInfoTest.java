/*
 * Sends SDK_commitGameInfo with each dataType for a registered player and reads the outcome two
 * ways. The first is the AppsFlyer event lines in the log. The second is the role map stored on
 * the host server's account, read by reflection. ROLE holds the role id and zone fields shared by
 * the role-based kinds.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apphost.AppTestBase;
import sdkhost.SdkHostServer;

/** SDK_commitGameInfo's kinds, for a player logged in through the member screen. */
public class GameInfoTest extends AppTestBase {
    private static final String ROLE = "\"roleId\":\"r1\",\"zoneId\":\"3\",\"zoneName\":\"S3\"";

    /**
     * Wraps the given fields in braces to make the command's JSON object.
     */
    private void commit(String json) throws Exception {
        run("SDK_commitGameInfo {" + json + "}");
    }

    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            // Keeps only logEvent lines, minus the 9-character "logEvent " prefix.
            if (item.msg.startsWith("logEvent ")) out.add(item.msg.substring(9));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> role(String name) throws Exception {
        return (Map<String, String>) getField(serverAccount(name), "role");
    }

    @Test
    public void enterGameAndStoryEvents() throws Exception {
        register("player01");
        commit("\"dataType\":\"enterGame\"");
        commit("\"dataType\":\"Story1\"");
        commit("\"dataType\":\"Story2\"");
        commit("\"dataType\":\"other\"");
        List<String> events = events();
        // Only the last three events are compared, since registering may log earlier ones; "other"
        // adds none.
        assertEquals(List.of("enter game {rich_name=player01}", "Story 1 {rich_name=player01}", "Story 2 {rich_name=player01}"),
                events.subList(events.size() - 3, events.size()));
    }

    @Test
    public void createRoleKeepsRoleAndActivatesInvite() throws Exception {
        // newAccount is private on SdkHostServer, so reflection makes a second account to act as
        // inviter; its gameCode becomes the invite code.
        Method create = SdkHostServer.class.getDeclaredMethod("newAccount", String.class, String.class);
        create.setAccessible(true);
        Object inviter = create.invoke(null, "inviter", "x");
        register("player01");
        // inviteCode is required: without it nothing is sent
        commit("\"dataType\":\"createRole\",\"roleName\":\"Hero\"," + ROLE);
        // An empty role and no create-role event show the first commit sent nothing.
        assertTrue(role("player01").isEmpty());
        assertFalse(events().contains("create role {rich_name=player01}"));

        commit("\"dataType\":\"createRole\",\"roleName\":\"Hero\"," + ROLE + ",\"inviteCode\":\"" + getField(inviter, "gameCode") + "\"");
        Map<String, String> role = role("player01");
        assertEquals("Hero", role.get("roleName"));
        assertEquals("S3", role.get("zoneName"));
        // createRole stores level 1 and isNewRole 1 though the commit carried no level.
        assertEquals("1", role.get("roleLevel"));
        assertEquals("1", role.get("isNewRole"));
        assertTrue(events().contains("create role {rich_name=player01}"));
        // activated (toInvite) and its reward claimed (toReward)
        assertEquals(2, getField(serverAccount("player01"), "inviteStatus"));
        // The inviter's invited list now holds exactly the new player's account.
        assertEquals(List.of(serverAccount("player01")), getField(inviter, "invited"));
    }

    @Test
    public void loginGameSendsRoleInfo() throws Exception {
        register("player01");
        commit("\"dataType\":\"loginGame\",\"roleName\":\"Hero\"," + ROLE
                + ",\"zmName\":\"Guild\",\"roleLevel\":\"12\",\"vip\":\"3\",\"diamond\":\"500\"");
        Map<String, String> role = role("player01");
        assertEquals("Hero", role.get("roleName"));
        // loginGame maps zmName to partyName, vip to roleVipLevel and diamond to balance, and
        // marks isNewRole 0.
        assertEquals("Guild", role.get("partyName"));
        assertEquals("12", role.get("roleLevel"));
        assertEquals("3", role.get("roleVipLevel"));
        assertEquals("500", role.get("balance"));
        assertEquals("0", role.get("isNewRole"));
    }

    @Test
    public void updateNameRenamesRole() throws Exception {
        register("player01");
        commit("\"dataType\":\"updateName\",\"roleName\":\"Hero2\"," + ROLE);
        // The unchanged roleId shows updateName only renames.
        assertEquals("Hero2", role("player01").get("roleName"));
        assertEquals("r1", role("player01").get("roleId"));
    }

    @Test
    public void levelUpEventOnlyForListedLevels() throws Exception {
        register("player01");
        // Of 17, 18, "017" and no level, only 17 logs a level event, so "017" shows the level is
        // matched as text, not as a number.
        commit("\"dataType\":\"levelUp\",\"roleLevel\":\"17\",\"vip\":\"0\"," + ROLE);
        commit("\"dataType\":\"levelUp\",\"roleLevel\":\"18\",\"vip\":\"0\"," + ROLE);
        commit("\"dataType\":\"levelUp\",\"roleLevel\":\"017\",\"vip\":\"0\"," + ROLE);
        commit("\"dataType\":\"levelUp\",\"vip\":\"0\"," + ROLE);
        List<String> events = events();
        assertEquals("level17 {rich_name=player01}", events.get(events.size() - 1));
        assertEquals(1, events.stream().filter(e -> e.startsWith("level")).count());
    }
}
