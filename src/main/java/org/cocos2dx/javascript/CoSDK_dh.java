/*
 * Bridges the game's account, payment, sharing, update-check and analytics requests to
 * FenteRiaSDKPlatform, and reports the SDK's asynchronous results back to script through
 * _sdkMgr.callJavaScript. doCreate registers one listener before starting init. Every later result
 * then arrives in that listener's switch as an integer code, where it updates the shared login
 * state and calls the matching NaUtils function. Outgoing requests build a Map<String, String>
 * from a JSONObject and only print any exception, so a missing required key quietly cancels the
 * request. Activity lifecycle hooks run the superclass step first and then forward the same event
 * to SPluginWrapper.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fenteria.fenteria.richsdk.FenteRiaSDKListener;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.richsdk.SPluginWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Account SDK adapter that forwards game calls to FenteRiaSDKPlatform and turns its numeric
 * callbacks into NaUtils JavaScript calls. State values used here are INITSUCCESS (ready or logged
 * out), LOGINING, LOGINSUCCESS and LOGOUTING.
 */
public class CoSDK_dh extends CoSDKAccount {
    /**
     * Holds the state that doLogout captured just before switching to LOGOUTING. The init-failure
     * and logout-failure callbacks restore it. Until a logout has run, it keeps its initial 0.
     */
    private int _oldState = 0;
    /**
     * Set by the init-success callback and written into the login data as a bare true or false
     * literal, so script receives a boolean rather than a string.
     */
    private boolean _isSandBox = false;

    private Map<String, String> _channelConfig = null;

    @Override
    protected void doInit() {
        super.doInit();
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // SPluginWrapper gets onCreate first. The listener must be in place before initSDK,
        // because codes 1 and 2 are the only path by which init's outcome reaches this class.
        super.doCreate(savedInstanceState);

        SPluginWrapper.onCreate((AppActivity) AppActivity.getContext());
        makeFacebookHashKey();

        setSDKCallback();

        initSDK();
    }

    private void setSDKCallback() {
        // A single listener handles every SDK result. Unlisted codes match no case and change
        // neither the state nor the script side. Those codes, like the bind cases, leave msg null,
        // so the log line ends in "null".
        FenteRiaSDKPlatform.getInstance().setListener(new FenteRiaSDKListener() {
            @Override
            public void onCallBack(int code, Map<String, String> map) {
                String msg = null;

                switch (code) {
                    /*****初始化成功回调*****/
                    case 1: {
                        // The key is checked first because the map may omit it, and in that case
                        // _isSandBox keeps its previous value. When the key is present, only the
                        // exact string "0" makes it true.
                        if (map.containsKey("sandBoxMode")) {
                            _isSandBox = map.get("sandBoxMode").equals("0");
                        }

                        setState(CoSDKState.INITSUCCESS);
                        msg = "初始化成功回调";
                    }
                    break;


                    /*****初始化失败回调*****/
                    case 2: {
                        // Init failure returns to _oldState rather than to a fixed state, so
                        // before any logout the state becomes 0.
                        setState(_oldState);
                        msg = "初始化失败回调";
                    }
                    break;


                    /*****支付成功回调*****/
                    case 7: {
                        // Payment results carry no order data, so script only learns true or
                        // false.
                        _sdkMgr.callJavaScript("NaUtils.SDK_onPayRes(true)");
                        msg = "支付成功回调";
                    }
                    break;


                    /*****支付失败回调*****/
                    case 8: {
                        _sdkMgr.callJavaScript("NaUtils.SDK_onPayRes(false)");
                        msg = "支付失败回调";
                    }
                    break;


                    /*****登录成功回调*****/
                    case 3: {
                        // loginName is stored as the account id and then read back through
                        // getAccountId for the aid field, so script receives whatever value the
                        // superclass holds after setAccountId.
                        String accountId = map.get("loginName");

                        setAccountId(accountId);

                        String token = map.get("token");
                        String subChannelId = CoGame.getSubChannel();
                        String isSandBox = _isSandBox
                                ? "true"
                                : "false";

                        // The state moves to LOGINSUCCESS before JavaScript is notified, so script
                        // code that queries state during SDK_onLoginRes sees the user as logged in.
                        setState(CoSDKState.LOGINSUCCESS);

                        // Builds a JavaScript object literal, not strict JSON: keys are unquoted
                        // and the trailing comma is kept, both of which script evaluation accepts.
                        // With loginName u1, channel c, sub-channel mc, sandbox on and token t,
                        // the call becomes NaUtils.SDK_onLoginRes(0, {aid: "u1", ch: "c", sch:
                        // "mc", sandbox: true, token: "t", }).
                        String loginDataStr = String.format(
                                "{aid: \"%s\", ch: \"%s\", sch: \"%s\", sandbox: %s, token: \"%s\", }",
                                getAccountId(),
                                getChannelId(),
                                subChannelId,
                                isSandBox,
                                token
                        );
                        String script = String.format("NaUtils.SDK_onLoginRes(0, %s)", loginDataStr);
                        _sdkMgr.callJavaScript(script);

                        msg = "登录成功回调";
                    }
                    break;


                    /*****登录失败回调*****/
                    case 4: {
                        // A failed login drops back to INITSUCCESS, the same state a fresh init
                        // leaves, so a new doLogin can start. Script receives result code 2 with
                        // null data.
                        setState(CoSDKState.INITSUCCESS);

                        _sdkMgr.callJavaScript("NaUtils.SDK_onLoginRes(2, null)");
                        msg = "登录失败";
                    }
                    break;


                    /*****退出登录成功回调*****/
                    case 31: {
                        // A successful logout also lands in INITSUCCESS before script is told
                        // through SDK_onLogout.
                        setState(CoSDKState.INITSUCCESS);

                        _sdkMgr.callJavaScript("NaUtils.SDK_onLogout()");
                        msg = "账号退出成功回调";
                    }
                    break;


                    /*****退出登录失败回调*****/
                    case 32: {
                        // A failed logout undoes the LOGOUTING set in doLogout by restoring the
                        // state that doLogout stored.
                        setState(_oldState);
                        msg = "帐号退出失败回调";
                    }
                    break;


                    /*****检测版本需要升级的回调*****/
                    case 33: {
                        // This is the answer to the getVersion request sent by checkUpdate: code
                        // 33 means an update is needed, code 34 means none is.
                        _sdkMgr.callJavaScript("NaUtils.SDK_checkUpdateRes(true)");
                        msg = "需要升级";
                    }
                    break;


                    /*****检测版本不需要升级的回调*****/
                    case 34: {
                        _sdkMgr.callJavaScript("NaUtils.SDK_checkUpdateRes(false)");
                        msg = "不需要升级";
                    }
                    break;


                    /*****分享成功回调*****/
                    case 35: {
                        _sdkMgr.callJavaScript("NaUtils.SDK_shareResult(true)");
                        msg = "分享成功回调";
                    }
                    break;


                    /*****分享失败回调*****/
                    case 36: {
                        _sdkMgr.callJavaScript("NaUtils.SDK_shareResult(false)");
                        msg = "分享失败回调";
                    }
                    break;


                    /*****绑定失败回调*****/
                    case 46:
                    // Codes 46 and 49 both report failure with an empty provider name. The success
                    // codes 45 and 47 name the bound provider instead.
                    case 49: {
                        _sdkMgr.callJavaScript("NaUtils.SDK_bindAccountResult(false, '')");
                    }
                    break;


                    /*****绑定成功回调*****/
                    case 45: {
                        _sdkMgr.callJavaScript("NaUtils.SDK_bindAccountResult(true, 'facebook')");
                    }
                    break;
                    case 47: {
                        _sdkMgr.callJavaScript("NaUtils.SDK_bindAccountResult(true, 'google')");
                    }
                    break;
                }

                Log.d("cocos2d-x", "FenteRiaSDKPlatform callback: " + msg);
            }
        });
    }

    private void initSDK() {
        // Init settings are fixed literals. If init throws, the exception is only printed and this
        // class makes no state change of its own, so the state stays where the superclass left it.
        Map<String, String> config = new HashMap<>();

        config.put("shortName", "swear");
        config.put("direction", "1");

        try {
            FenteRiaSDKPlatform.getInstance().init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addPushNotify(JSONObject data) {
        // If title, content or time is missing, getString or getLong throws, and the notification
        // is skipped after the stack trace is printed.
        try {
            // time is the moment to show it, in milliseconds since the epoch.
            FenteRiaSDKPlatform.getInstance().addPushNotify(data.getString("title"), data.getString("content"), data.getLong("time"), AppActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void doLogin() {
        super.doLogin();
        // The state becomes LOGINING before the SDK call so that doResume can see a login in
        // progress and retry it. The result arrives later as code 3 or 4. If the SDK call itself
        // throws, the state stays LOGINING.
        setState(CoSDKState.LOGINING);
        try {
            FenteRiaSDKPlatform.getInstance().doLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void doLogout() {
        super.doLogout();

        // The current state is saved before the switch to LOGOUTING so that a logout failure (code
        // 32) can restore it exactly.
        _oldState = _state;
        setState(CoSDKState.LOGOUTING);
        try {
            FenteRiaSDKPlatform.getInstance().loginOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void doSubmitGameInfo(JSONObject gameInfo) {
        super.doSubmitGameInfo(gameInfo);
        try {
            // Dispatches on dataType. An unknown value matches no case and does nothing, while a
            // missing dataType throws and is only printed.
            switch (gameInfo.getString("dataType")) {
                // enterGame and the two story cases only log a named event and send no role data.
                case "enterGame":

                    /*****事件统计*****/
                    FenteRiaSDKPlatform.getInstance().setEvent("enter game");
                    break;

                case "Story1":

                    /*****事件统计*****/
                    FenteRiaSDKPlatform.getInstance().setEvent("Story 1");

                    break;

                case "Story2":

                    /*****事件统计*****/
                    FenteRiaSDKPlatform.getInstance().setEvent("Story 2");

                    break;

                case "createRole": {
                    // A new role is reported with fixed starting values: level 1, VIP 0, balance
                    // 0, an empty guild and isNewRole 1. The invite code goes into gameCode.
                    // getString throws on any missing key, and that skips both setRoleInfo and the
                    // create-role event, because both calls come after the map is built.
                    Map<String, String> params = new HashMap<>();

                    params.put("roleId", gameInfo.getString("roleId"));                                         // 角色id
                    params.put("roleName", gameInfo.getString("roleName"));                                     // 角色昵称
                    params.put("zoneId", gameInfo.getString("zoneId"));                                         // 游戏区服id
                    params.put("zoneName", gameInfo.getString("zoneName"));                                     // 游戏区服名称
                    params.put("partyName", "");                                                                // 公会名称
                    params.put("roleLevel", "1");                                                               // 账户等级
                    params.put("roleVipLevel", "0");                                                            // Vip等级
                    params.put("balance", "0");                                                                 // 角色拥有的游戏币
                    params.put("isNewRole", "1");                                                               // 是否为新建角色，1是，0否
                    params.put("gameCode", gameInfo.getString("inviteCode"));

                    FenteRiaSDKPlatform.getInstance().setRoleInfo(params);

                    FenteRiaSDKPlatform.getInstance().setEvent("create role");                                 // 上报创建角色事件
                }
                break;

                case "loginGame": {
                    // Unlike createRole, every role field comes from gameInfo: zmName, vip and
                    // diamond map to partyName, roleVipLevel and balance, and isNewRole is fixed
                    // at 0. No event is logged and no gameCode is sent.
                    Map<String, String> params = new HashMap<>();

                    params.put("roleId", gameInfo.getString("roleId"));                                         // 角色id
                    params.put("roleName", gameInfo.getString("roleName"));                                     // 角色昵称
                    params.put("zoneId", gameInfo.getString("zoneId"));                                         // 游戏区服id
                    params.put("zoneName", gameInfo.getString("zoneName"));                                     // 游戏区服名称
                    params.put("partyName", gameInfo.getString("zmName"));                                      // 公会名称
                    params.put("roleLevel", gameInfo.getString("roleLevel"));                                   // 账户等级
                    params.put("roleVipLevel", gameInfo.getString("vip"));                                      // Vip等级
                    params.put("balance", gameInfo.getString("diamond"));                                       // 角色拥有的游戏币
                    params.put("isNewRole", "0");   

                    FenteRiaSDKPlatform.getInstance().setRoleInfo(params);
                }
                break;

                case "updateName": {
                    // Only identity and zone fields are sent, and the new name travels in
                    // roleName.
                    Map<String, String> params = new HashMap<>();

                    params.put("roleId", gameInfo.getString("roleId"));                                         // 角色id
                    params.put("roleName", gameInfo.getString("roleName"));                                     // 角色昵称
                    params.put("zoneId", gameInfo.getString("zoneId"));                                         // 游戏区服id
                    params.put("zoneName", gameInfo.getString("zoneName"));                                     // 游戏区服名称

                    FenteRiaSDKPlatform.getInstance().onRoleNameUpdate(params);                                 // 上报角色名修改
                }
                break;

                case "levelUp": {
                    // Sends the new level and VIP level together with the identity and zone
                    // fields. roleName is not included.
                    Map<String, String> params = new HashMap<>();

                    params.put("roleLevel", gameInfo.getString("roleLevel"));                                   // 角色等级
                    params.put("roleVipLevel", gameInfo.getString("vip"));                                      // 角色Vip等级
                    params.put("roleId", gameInfo.getString("roleId"));                                         // 角色id
                    params.put("zoneId", gameInfo.getString("zoneId"));                                         // 游戏区服id
                    params.put("zoneName", gameInfo.getString("zoneName"));                                     // 游戏区服名称

                    FenteRiaSDKPlatform.getInstance().onRoleLevelUpgrade(params);                               // 上报角色升级
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String getPlatformCode() {
        // Sub-channel "mc" gives "03"; every other sub-channel gives "02". doPay sends the result
        // as platformCode.
        return CoGame.getSubChannel().equals("mc")
                ? "03"
                : "02";
    }

    @Override
    protected void doPay(JSONObject goodsInfo) {
        super.doPay(goodsInfo);

        try {
            AppActivity activity = (AppActivity) AppActivity.getContext();
            Map<String, String> params = new HashMap<>();

            // code, name, extInfo, zoneId, zoneName and roleId are required: getString throws when
            // any of them is missing, and the payment is never started. The remaining role fields
            // use optString, so a missing key becomes an empty string.
            params.put("productId", goodsInfo.getString("code"));                                           // 商品ID
            params.put("productName", goodsInfo.getString("name"));                                         // 商品名称
            params.put("extendInfo", goodsInfo.getString("extInfo"));                                       // 订单签名信息
            params.put("zoneId", goodsInfo.getString("zoneId"));                                            // 游戏区服id
            params.put("zoneName", goodsInfo.getString("zoneName"));                                        // 游戏区服名称
            params.put("roleId", goodsInfo.getString("roleId"));                                            // 角色id
            params.put("roleName", goodsInfo.optString("roleName"));                                        // 角色名称
            params.put("roleLevel", goodsInfo.optString("roleLevel"));                                      // 角色等级
            params.put("roleVipLevel", goodsInfo.optString("vip"));                                         // Vip等级
            params.put("partyName", goodsInfo.optString("zmName"));                                         // 工会名称
            params.put("balance", goodsInfo.optString("diamond"));                                          // 角色钻石
            params.put("platformCode", getPlatformCode());                                                  // 平台代码

            FenteRiaSDKPlatform.getInstance().doPay(activity, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindAccount() {
        try {
            // The outcome is reported through the bind callbacks in the listener, which call
            // NaUtils.SDK_bindAccountResult.
            FenteRiaSDKPlatform.getInstance().bindAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void share(JSONObject infos) {
        try {
            // zoneId, roleId, zoneName and roleName are required. The level, VIP and guild fields
            // fall back to empty strings through optString. The result reaches script through
            // codes 35 and 36.
            Map<String, String> params = new HashMap<>();

            params.put("zoneId", infos.getString("zoneId"));                                         // 游戏区服id
            params.put("roleId", infos.getString("roleId"));                                         // 角色id
            params.put("zoneName", infos.getString("zoneName"));                                         // 游戏区服名称
            params.put("roleName", infos.getString("roleName"));                                         // 角色昵称
            params.put("roleLevel", infos.optString("roleLevel"));                                   // 账户等级
            params.put("roleVipLevel", infos.optString("vip"));                                      // Vip等级
            params.put("partyName", infos.optString("zmName"));

            FenteRiaSDKPlatform.getInstance().doShareIntegrated(params);                // 分享
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkUpdate() {
        try {
            AppActivity activity = (AppActivity) AppActivity.getContext();

            // The answer comes back through codes 33 and 34, which call
            // NaUtils.SDK_checkUpdateRes.
            FenteRiaSDKPlatform.getInstance().getVersion(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void invitation(JSONObject data) {
        try {
            // Uses the same required and optional fields as share and hands them to
            // doAmwayInvitation. A missing required key cancels the call.
            Map<String, String> params = new HashMap<>();

            params.put("zoneId", data.getString("zoneId"));                                         // 游戏区服id
            params.put("roleId", data.getString("roleId"));                                         // 角色id
            params.put("zoneName", data.getString("zoneName"));                                         // 游戏区服名称
            params.put("roleName", data.getString("roleName"));                                         // 角色昵称
            params.put("roleLevel", data.optString("roleLevel"));                                   // 账户等级
            params.put("roleVipLevel", data.optString("vip"));                                      // Vip等级
            params.put("partyName", data.optString("zmName"));

            FenteRiaSDKPlatform.getInstance().doAmwayInvitation(params);                // 推荐好友赏礼
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void doActivityResult(int requestCode, int resultCode, Intent data) {
        super.doActivityResult(requestCode, resultCode, data);
        // This and the lifecycle hooks below all run the superclass step first and then forward
        // the identical arguments to SPluginWrapper.
        SPluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void doStart() {
        super.doStart();
        SPluginWrapper.onStart();
    }

    @Override
    protected void doResume() {
        super.doResume();
        SPluginWrapper.onResume();

        // Retry login if it was still in progress when the activity was paused
        if (_state == CoSDKState.LOGINING) {
            // The retry is posted 500 ms later on a Handler bound to the calling thread's Looper.
            // It calls doLogin again, which sets LOGINING again and repeats the SDK login. The
            // state is not checked again when the delayed task runs, so a login that completes
            // within those 500 ms still triggers another doLogin.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doLogin();
                }
            }, 500L);
        }
    }

    @Override
    protected void doPause() {
        super.doPause();
        SPluginWrapper.onPause();
    }

    @Override
    protected void doStop() {
        super.doStop();
        SPluginWrapper.onStop();
    }

    @Override
    protected void doRestart() {
        super.doRestart();
        SPluginWrapper.onRestart();
    }

    @Override
    protected void doDestroy() {
        super.doDestroy();
        // As in doCreate, the activity is obtained from AppActivity's context and cast before it
        // is passed to SPluginWrapper.
        SPluginWrapper.onDestroy((AppActivity) AppActivity.getContext());
    }

    @Override
    protected void doBackPressed() {
        super.doBackPressed();
        SPluginWrapper.onBackPressed();
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {
        super.doConfigurationChanged(newConfig);
        SPluginWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void doWindowFocusChanged(boolean hasFocus) {
        super.doWindowFocusChanged(hasFocus);
        SPluginWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void doSaveInstanceState(Bundle outState) {
        super.doSaveInstanceState(outState);
        SPluginWrapper.onSaveInstanceState(outState);
    }


    private void makeFacebookHashKey() {
    }
}
