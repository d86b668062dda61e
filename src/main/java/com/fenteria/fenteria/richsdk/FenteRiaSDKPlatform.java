/*
 * Serves as the single entry point a game calls for SDK work: startup, login and account
 * switching, role reporting, sharing, in-app payment, push reporting and local notifications. Most
 * public methods post to a server endpoint through PackOkHttpUtils and report the outcome
 * asynchronously as an integer code to one of three listeners. Session data such as the login
 * name, token and payment records is read and written through SPUtils preferences. init stores the
 * base address under "http_url" on each of its paths before it sends the sys-init request. A
 * purchase starts in doPay, goes through doGPBilling (whose order data goes to the order listener)
 * and is settled by payGooglePay, while failed attempts feed the daily counter in payFrequency,
 * which can trigger paymentTips.
 */
package com.fenteria.fenteria.richsdk;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.activity.AmwayInvitationActivity;
import com.fenteria.fenteria.activity.BindAccountActivity;
import com.fenteria.fenteria.activity.ChangeAccountActivity;
import com.fenteria.fenteria.activity.FacebookIntegratedActivity;
import com.fenteria.fenteria.activity.LoginActivity;
import com.fenteria.fenteria.billing.BillingGPUtils;
import com.fenteria.fenteria.entity.AllActivitysBean;
import com.fenteria.fenteria.entity.BindAccountBean;
import com.fenteria.fenteria.entity.GetCdnban;
import com.fenteria.fenteria.entity.GetInviteActivitysBean;
import com.fenteria.fenteria.entity.GetOrderNoBean;
import com.fenteria.fenteria.entity.GetShareBean;
import com.fenteria.fenteria.entity.GooglePayBean;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.entity.LoginInitBean;
import com.fenteria.fenteria.entity.PaySpPutBean;
import com.fenteria.fenteria.entity.SysInitBean;
import com.fenteria.fenteria.http.ApiConfig;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.pushnotity.NotificationUtil;
import com.fenteria.fenteria.pushnotity.RichAlarmNotifyBean;
import com.fenteria.fenteria.utils.FaceBookUtils;
import com.fenteria.fenteria.utils.GoogleUtils;
import com.fenteria.fenteria.utils.JsonUtils;
import com.fenteria.fenteria.utils.MD5Utils;
import com.fenteria.fenteria.utils.MDataUtils;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.SPUtils;
import com.fenteria.fenteria.view.NewRichDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * All state lives in the one lazily created instance, so listeners and the push flag persist for
 * as long as the class stays loaded.
 */
public final class FenteRiaSDKPlatform {
    /**
     * volatile makes the double-checked locking in getInstance work: a thread that sees a non-null
     * value also sees a fully constructed object.
     */
    private static volatile FenteRiaSDKPlatform instance = null;
    /**
     * Receives the order data (code 43) built by doGPBilling; setOrderBack drops events while this
     * is null.
     */
    private FenteRiaSDKOrderListener fenteRiaOrderSDKListener = null;

    /**
     * Target of setCallBack, which carries most result codes; events fired before setListener is
     * called are silently dropped.
     */
    private FenteRiaSDKListener fenteRiaSDKListener = null;
    private FenteRiaSDKShareListener fenteRiaSDKShareListener = null;

    /**
     * One-shot gate for setReportPushObject; it starts true and is cleared on the first report, so
     * only one report is sent per instance.
     */
    private boolean isFCMRegistrationToken = true;

    /**
     * The null check outside the lock avoids synchronizing on every call; the second check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static FenteRiaSDKPlatform getInstance() {
        if (instance == null) {
            synchronized (FenteRiaSDKPlatform.class) {
                if (instance == null) {
                    instance = new FenteRiaSDKPlatform();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     *
     * @param valuesSys 键值对集合
     */
    public void init(final Map<String, String> valuesSys) {
        // Pending payment records are resent before anything else; any exception is swallowed so
        // that a bad record cannot stop startup.
        try {
            getUnfinishedOrder();
            Log.e("LoginSDK", "20210823csgp");
        } catch (Exception e) {

        }
        // The dialog opened here is closed in setSysInit on both success and error, so every path
        // through init ends by dismissing it.
        NewRichDialogUtils.setNewDialog();
        if (MStringUtils.isNullOrEmpty("https://common-api.sdkhost.example/sdk/ygsy/init.json")) {
            SPUtils.putString("http_url", "https://api.sdkhost.example/");
            setSysInit(valuesSys);
        } else {
            // Fetches the base address for later requests, stores it under "http_url", and only
            // then runs setSysInit, so the sys-init request is sent after the address is settled.
            PackOkHttpUtils.getHttp(GetCdnban.class, "https://common-api.sdkhost.example/sdk/ygsy/init.json", false, valuesSys, new PackOkHttpUtils.HttpCallBackListener<GetCdnban>() {
                @Override
                public void onSuccess(GetCdnban bean, String response) {
                    // A response is accepted only when the code is 0 and the data is non-empty;
                    // anything else falls through to the fallback below.
                    if (bean.getCode() == 0 && !MStringUtils.isNullOrEmpty(bean.getData())) {
                        SPUtils.putString("http_url", bean.getData());
                    } else {
                        // A previously stored address is kept, and the default is written only
                        // when none exists yet.
                        if (MStringUtils.isNullOrEmpty(SPUtils.getString("http_url"))) {
                            SPUtils.putString("http_url", "https://api.sdkhost.example/");
                        }
                    }
                    setSysInit(valuesSys);
                }

                @Override
                public void onError(String response) {
                    // Unlike the bad-response path, a network error always overwrites any stored
                    // address with the default.
                    SPUtils.putString("http_url", "https://api.sdkhost.example/");
                    setSysInit(valuesSys);
                }
            });
        }
    }

    /**
     * Reports code 1 when the server answers with code 0 (after saving protocolUrl) and code 2 for
     * any other code or for an error; both outcomes carry sandBoxMode "1".
     */
    private void setSysInit(Map<String, String> valuesSys) {
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), SysInitBean.class, ApiConfig.SYS_INIT, false, valuesSys, new PackOkHttpUtils.HttpCallBackListener<SysInitBean>() {
            @Override
            public void onSuccess(SysInitBean bean, String response) {
                NewRichDialogUtils.dismissNewDialog();
                Map<String, String> classMap = new HashMap<>();
                classMap.put("sandBoxMode", "1");
                if (bean.getCode() == 0) {
                    SPUtils.putString("protocolUrl", bean.getProtocolUrl());
                    setCallBack(1, classMap);
                } else {
                    setCallBack(2, classMap);
                }
            }

            @Override
            public void onError(String response) {
                NewRichDialogUtils.dismissNewDialog();
                Map<String, String> classMap = new HashMap<>();
                classMap.put("sandBoxMode", "1");
                setCallBack(2, classMap);
            }
        });
    }

    /**
     * 自定义事件
     *
     * @param eventType 事件名称
     */
    public void setEvent(String eventType) {
        setAfEvent(eventType, null);
    }

    /**
     * 自定义事件
     *
     * @param eventType  事件名称
     * @param eventValue 键值对集合
     */
    public void setAfEvent(String eventType, Map<String, Object> eventValue) {
        // With no map given, a map holding only "rich_name" is built, set to the login name or ""
        // when none is stored; a caller's map is passed to AppsFlyer unchanged and gets no
        // "rich_name" added.
        if (eventValue == null) {
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("rich_name", MStringUtils.isNullOrEmpty(SPUtils.getLoginName()) ? "" : SPUtils.getLoginName());
            AppsFlyerLib.getInstance().logEvent(MyApp.getMyAppContext(), eventType, eventValues);
        } else {

            AppsFlyerLib.getInstance().logEvent(MyApp.getMyAppContext(), eventType, eventValue);
        }
    }

    /**
     * 获取版本信息
     *
     * @param activity 参数
     */
    public void getVersion(final Activity activity) {
        // Answers at once with code 34 and no data; no request is made.
        setCallBack(34, null);
    }

    /**
     * 校验登录状态，未登录则打开登录页
     */
    public void loginInit() {
        // The server decides whether the stored login name is still signed in; the result arrives
        // only through the callbacks below.
        Map<String, String> map = new HashMap<>();
        map.put("loginName", SPUtils.getLoginName());
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), LoginInitBean.class, ApiConfig.USER_LOGIN_INIT, true, map, new PackOkHttpUtils.HttpCallBackListener<LoginInitBean>() {
            @Override
            public void onSuccess(LoginInitBean bean, String response) {
                // A non-zero code does nothing at all: no callback fires and no page opens.
                if (bean.getCode() == 0) {
                    // When signed in, code 3 carries the token, userId, loginName and platform
                    // read from preferences, not from the response.
                    if (bean.getData().isLgFlag()) {
                        Map<String, String> classMap = new HashMap<>();
                        classMap.put("token", SPUtils.getToken());
                        classMap.put("userId", SPUtils.getUserID());
                        classMap.put("loginName", SPUtils.getLoginName());
                        classMap.put("platform", SPUtils.getLoginType());
                        setCallBack(3, classMap);
                    } else {
                        MyApp.getMyApp().startMyAppAct(LoginActivity.class);
                    }
                }
            }

            @Override
            public void onError(String response) {
                // A network error is treated like a signed-out state and opens the login page.
                MyApp.getMyApp().startMyAppAct(LoginActivity.class);
            }
        });
    }


    /**
     * 登录游戏
     */
    public void doLogin() {
        // With no stored login name the user picks or creates an account; otherwise the session is
        // checked with the server first.
        if (MStringUtils.isNullOrEmpty(SPUtils.getLoginName())) {
            // Saved accounts open the quick login, which itself offers the way to LoginActivity.
            MyApp.getMyApp().startMyAppAct(SPUtils.getAccountList().isEmpty() ? LoginActivity.class : ChangeAccountActivity.class);
        } else {
            getInstance().loginInit();
        }
    }

    /**
     * 切换账号
     */
    public void changeAccount() {
        // Both values are read before anything is cleared, because clearUserInfo is later given
        // the login time read here.
        String loginName = SPUtils.getLoginName();
        String loginTime = SPUtils.getString("rich_login_time");
        // The Facebook and Google sessions are signed out before the server call, whatever the
        // server later answers.
        fbAndGpLoginOut();
        if (MStringUtils.isNullOrEmpty(loginName)) {
            SPUtils.clearUserInfo(loginTime);
            doLogin();
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("loginName", loginName);
            // The server result is ignored: success and error both clear the stored user info and
            // then restart login through doLogin.
            PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), HttpBaseBean.class, ApiConfig.USER_LOGINOUT, true, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                @Override
                public void onSuccess(HttpBaseBean bean, String response) {
                    SPUtils.clearUserInfo(loginTime);
                    doLogin();
                }

                @Override
                public void onError(String response) {
                    SPUtils.clearUserInfo(loginTime);
                    doLogin();
                }
            });
        }
    }

    /**
     * 绑定账号
     */
    public void bindAccount() {
        Map<String, String> map = new HashMap<>();
        map.put("loginName", SPUtils.getLoginName());
        // The binding check uses the stored login name; only a network error reports code 49.
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), BindAccountBean.class, ApiConfig.USER_BINDINGCHECK, true, map, new PackOkHttpUtils.HttpCallBackListener<BindAccountBean>() {
            @Override
            public void onSuccess(BindAccountBean bean, String response) {
                // Facebook and Google sessions are signed out on any response, before the binding
                // flag is checked.
                fbAndGpLoginOut();
                if (bean.getCode() == 0) {
                    // The bind page opens only when the code is 0 and bgFlag is true; every other
                    // response ends with no callback.
                    if (bean.getData().isBgFlag()) {
                        MyApp.getMyApp().startMyAppAct(BindAccountActivity.class);
                    }
                }
            }

            @Override
            public void onError(String response) {
                setCallBack(49, null);
            }
        });
    }

    /**
     * 设置角色信息
     *
     * @param roleInfo 键值对集合
     */
    public void setRoleInfo(final Map<String, String> roleInfo) {
        // Without a stored login name the role is never sent and code 42 is reported at once.
        final String loginName = SPUtils.getLoginName();
        if (MStringUtils.isNullOrEmpty(loginName)) {
            setCallBack(42, null);
            return;
        }
        // The caller's map is modified in place; the same map later collects "activityId" and
        // "isFirst" in the invite chain.
        roleInfo.put("loginName", loginName);
        PackOkHttpUtils.postRepeat(0, roleInfo, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean bean, String response) {
                // A non-zero code produces no callback; code 41 fires only on code 0, and only
                // then can the invite chain start.
                if (bean.getCode() == 0) {
                    setCallBack(41, null);
                    // The invite chain runs only when the role data includes a non-empty
                    // "gameCode".
                    if (!MStringUtils.isNullOrEmpty(roleInfo.get("gameCode"))) {
                        getInviteActivitys(roleInfo);
                    }
                }
            }

            @Override
            public void onError(String response) {
                setCallBack(42, null);
            }
        });
    }

    /**
     * Fetches the current invite activity and branches on the status of its first row: 0 runs
     * toInvite (which goes on to toReward on success), 1 goes straight to toReward, and any other
     * status or a missing row stops the chain. All failures are silent.
     */
    private void getInviteActivitys(final Map<String, String> inviteMap) {
        PackOkHttpUtils.postThreeTimes(GetInviteActivitysBean.class, ApiConfig.INVITE_GETINVITEACTIVITYS, 0, inviteMap, new PackOkHttpUtils.HttpCallBackListener<GetInviteActivitysBean>() {
            @Override
            public void onSuccess(GetInviteActivitysBean bean, String response) {
                if (bean.getCode() == 0) {
                    if (bean.getData().getFirstRow() != null) {
                        GetInviteActivitysBean.DataBean.FirstRowBean rowBean = bean.getData().getFirstRow();
                        // The row id is stored as text in the shared map so that the later invite
                        // and reward requests send it.
                        inviteMap.put("activityId", String.valueOf(rowBean.getId()));
                        if (rowBean.getStatus() == 0) {
                            toInvite(inviteMap);
                        } else if (rowBean.getStatus() == 1) {
                            toReward(inviteMap);
                        }
                    }
                }
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    /**
     * Only a response with code 0 goes on to the reward request; failures end the chain without a
     * callback.
     */
    private void toInvite(final Map<String, String> inviteMap) {
        PackOkHttpUtils.postThreeTimes(HttpBaseBean.class, ApiConfig.INVITE_TOINVITE, 0, inviteMap, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean bean, String response) {
                if (bean.getCode() == 0) {
                    toReward(inviteMap);
                }
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    private void toReward(Map<String, String> inviteMap) {
        // "isFirst" is always set to "0" before the request, on both entry paths from
        // getInviteActivitys and toInvite.
        inviteMap.put("isFirst", "0");
        PackOkHttpUtils.postThreeTimes(HttpBaseBean.class, ApiConfig.INVITE_TOREWARD, 0, inviteMap, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean bean, String response) {

            }

            @Override
            public void onError(String response) {

            }
        });
    }

    /**
     * 角色等级升级
     *
     * @param valuesLevel 键值对集合
     */
    public void onRoleLevelUpgrade(Map<String, String> valuesLevel) {
        // The level is only checked locally and no request is sent; the login name is still
        // written into the caller's map.
        valuesLevel.put("loginName", SPUtils.getLoginName());
        String roleLevel = valuesLevel.get("roleLevel");
        // A missing or empty "roleLevel" reports code 40 and logs no event.
        if (MStringUtils.isNullOrEmpty(roleLevel)) {
            setCallBack(40, null);
            return;
        }
        // Only these six exact strings log an event, named "level" followed by the level, so "57"
        // logs "level57" while "58" or " 57" log nothing.
        if (roleLevel.equals("17") || roleLevel.equals("57") || roleLevel.equals("62") || roleLevel.equals("82") || roleLevel.equals("100") || roleLevel.equals("140")) {
            setEvent("level" + roleLevel);
        }
        // Code 39 is reported for every non-empty level, whether or not an event was logged.
        setCallBack(39, null);
    }

    /**
     * 角色名称更新
     *
     * @param valuesUpName 键值对集合
     */
    public void onRoleNameUpdate(Map<String, String> valuesUpName) {
        // Sends the new role name along with the stored login name, which is added to the caller's
        // map.
        valuesUpName.put("loginName", SPUtils.getLoginName());
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), HttpBaseBean.class, ApiConfig.USER_UPDATEROLENAME, false, valuesUpName, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean bean, String response) {
                // Code 37 fires only for code 0; other codes give no callback, and only a network
                // error reports 38.
                if (bean.getCode() == 0) {
                    setCallBack(37, null);
                }
            }

            @Override
            public void onError(String response) {
                setCallBack(38, null);
            }
        });
    }

    /**
     * 分享游戏信息
     *
     * @param activity 参数
     * @param values   键值对集合
     */
    public void doShare(final Activity activity, final Map<String, String> values) {
        // Asks the server for share text and a link, then passes them with the caller's values to
        // the Facebook share.
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), GetShareBean.class, ApiConfig.USER_GETSHARE, true, values, new PackOkHttpUtils.HttpCallBackListener<GetShareBean>() {
            @Override
            public void onSuccess(GetShareBean bean, String response) {
                // A non-zero code ends silently; only a network error reports code 36.
                if (bean.getCode() == 0) {
                    setShare(activity, bean.getData().getContent(), bean.getData().getLinkUrl(), values);
                }
            }

            @Override
            public void onError(String response) {
                setCallBack(36, null);
            }
        });
    }

    /**
     * Delegates straight to FaceBookUtils; any result is reported there, not here.
     */
    public void setShare(Activity activity, String text, String url, Map<String, String> values) {
        FaceBookUtils.getInstance().setShareFaceBook(activity, text, url, values);
    }

    /**
     * Same as setShare but through the FaceBookUtils activity-share entry.
     */
    public void setShareAct(Activity activity, String text, String url, Map<String, String> values) {
        FaceBookUtils.getInstance().setShareActFaceBook(activity, text, url, values);
    }

    /**
     * Safe to call before setListener: with no listener registered the code is dropped, not
     * queued.
     */
    public void setCallBack(int code, Map<String, String> paramMap) {
        if (fenteRiaSDKListener != null) {
            fenteRiaSDKListener.onCallBack(code, paramMap);
        }
    }

    /**
     * The three setListener overloads are chosen by the argument type, and each one replaces only
     * its own listener.
     */
    public void setListener(FenteRiaSDKListener listener) {
        fenteRiaSDKListener = listener;
    }

    /**
     * Used for the order data from doGPBilling (code 43); as with setCallBack, nothing is
     * delivered while no order listener is set.
     */
    public void setOrderBack(int code, Map<String, String> paramMap) {
        if (fenteRiaOrderSDKListener != null) {
            fenteRiaOrderSDKListener.onCallBack(code, paramMap);
        }
    }

    public void setListener(FenteRiaSDKOrderListener listener) {
        fenteRiaOrderSDKListener = listener;
    }

    /**
     * Delivers to the share listener only and does nothing while it is null.
     */
    public void setShareBack(int code, Map<String, String> paramMap) {
        if (fenteRiaSDKShareListener != null) {
            fenteRiaSDKShareListener.onCallBack(code, paramMap);
        }
    }

    public void setListener(FenteRiaSDKShareListener listener) {
        fenteRiaSDKShareListener = listener;
    }


    /**
     * 玩家登出
     */
    public void loginOut() {
        // Follows the same steps as changeAccount but ends with code 31 instead of a new login;
        // code 31 is reported on every path, including a server error.
        String loginName = SPUtils.getLoginName();
        String loginTime = SPUtils.getString("rich_login_time");
        fbAndGpLoginOut();
        if (MStringUtils.isNullOrEmpty(loginName)) {
            SPUtils.clearUserInfo(loginTime);
            setCallBack(31, null);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("loginName", loginName);
            // Success and error are handled the same way, so the user is signed out locally even
            // if the server cannot be reached.
            PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), HttpBaseBean.class, ApiConfig.USER_LOGINOUT, false, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                @Override
                public void onSuccess(HttpBaseBean bean, String response) {
                    SPUtils.clearUserInfo(loginTime);
                    setCallBack(31, null);
                }

                @Override
                public void onError(String response) {
                    SPUtils.clearUserInfo(loginTime);
                    setCallBack(31, null);
                }
            });
        }
    }

    /**
     * Walks the saved payment records and resends, through postPay with type 1, each record that
     * has upMapStr data and no url; the results are ignored.
     */
    private void getUnfinishedOrder() {
        ArrayList<PaySpPutBean> list = SPUtils.getPayMapList();
        // A null or empty list also removes the "payList" key, so an empty stored list does not
        // linger.
        if (list != null && list.size() != 0) {
            for (PaySpPutBean bean : list) {
                if (!MStringUtils.isNullOrEmpty(bean.getUpMapStr())) {
                    // One record whose data cannot be parsed removes the whole "payList" and stops
                    // the loop, including records that were not yet sent.
                    if (JsonUtils.getMap(bean.getUpMapStr()) == null) {
                        SPUtils.remove("payList");
                        return;
                    }
                    if (MStringUtils.isNullOrEmpty(bean.getUrl())) {
                        PackOkHttpUtils.postPay(1, JsonUtils.getMap(bean.getUpMapStr()), new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                            @Override
                            public void onSuccess(HttpBaseBean bean, String response) throws JSONException {

                            }

                            @Override
                            public void onError(String response) {

                            }
                        });
                    }
                }
            }
        } else {
            SPUtils.remove("payList");
        }

    }

    /**
     * The login name goes into the caller's map, and pending records are resent (errors swallowed)
     * before the new purchase starts.
     */
    public void doPay(Activity activity, Map<String, String> values) {
        values.put("loginName", SPUtils.getLoginName());
        try {
            getUnfinishedOrder();
        } catch (Exception e) {
        }
        // The dialog opened here is closed by doGPBilling only when the server rejects the order;
        // the other paths leave it to code outside this class.
        NewRichDialogUtils.setNewDialog();
        doGPBilling(activity, values);
    }

    /**
     * Prepares BillingGPUtils with the activity and the product, tags the order data, and asks the
     * server for an order number.
     */
    public void doGPBilling(Activity activity, final Map<String, String> values) {
        BillingGPUtils.init(activity);
        BillingGPUtils.setSkuGas(values.get("productId"));
        values.put("payChannelCode", "1");
        values.put("loginName", SPUtils.getLoginName());
        values.put("pathType", "1");
        // The full order data is saved as JSON so that payFrequency can send it with paymentTips
        // after repeated failures.
        SPUtils.putString("rich_orderInfo", JsonUtils.toJson(values));
        PackOkHttpUtils.postHttpGP(GetOrderNoBean.class, ApiConfig.ORDER_GET_ORDERNO, false, values, new PackOkHttpUtils.HttpCallBackListener<GetOrderNoBean>() {
            @Override
            public void onSuccess(GetOrderNoBean bean, String response) throws JSONException {
                if (bean.getCode() == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("orderId", bean.getOrderNo());
                    // The signature is the MD5 of the server time and the server signature joined
                    // as strings, for example time "1700" and sign "ab" hash "1700ab".
                    map.put("orderSign", MD5Utils.getMD5Str(bean.getTime() + bean.getOrderSign()));
                    map.put("productId", values.get("productId"));
                    // On success the order goes to the order listener (code 43), not to the
                    // general listener.
                    setOrderBack(43, map);
                } else {
                    // A rejected order closes the dialog, reports code 8 and counts one failure in
                    // payFrequency.
                    NewRichDialogUtils.dismissNewDialog(new Exception());
                    setCallBack(8, null);
                    payFrequency();
                }
            }

            @Override
            public void onError(String response) {
                // A network error reports code 8 and counts a failure, the same as a rejected
                // order.
                setCallBack(8, null);
                payFrequency();
            }
        });
    }

    /**
     * Code 7 is reported only when the code is 0 and result is 1; every other outcome reports code
     * 8 and counts one failure.
     */
    public void payGooglePay(final Map<String, String> values) {
        values.put("loginName", SPUtils.getLoginName());
        PackOkHttpUtils.postPay(0, values, new PackOkHttpUtils.HttpCallBackListener<GooglePayBean>() {
            @Override
            public void onSuccess(GooglePayBean bean, String response) throws JSONException {
                if (bean.getCode() == 0) {
                    if (bean.getResult() == 1) {
                        setCallBack(7, null);
                    } else {
                        setCallBack(8, null);
                        payFrequency();
                    }
                } else {
                    setCallBack(8, null);
                    payFrequency();
                }
                // BillingGPUtils is destroyed on every path, after the callback on success and
                // before it on error.
                BillingGPUtils.destroy();
            }

            @Override
            public void onError(String response) {
                BillingGPUtils.destroy();
                payFrequency();
                setCallBack(8, null);
            }
        });
    }


    /**
     * 退出FB与GP登录
     */
    public static void fbAndGpLoginOut() {
        // Both sign-outs share one try, so an exception from the Facebook call skips the Google
        // call; errors are swallowed.
        try {
            FaceBookUtils.getInstance().loginOut();
            GoogleUtils.getInstance().loginOut();
        } catch (Exception e) {

        }

    }

    /**
     * Loads all activities for the logged-in user and opens the share page with the response and
     * the request values, each as JSON.
     */
    public void doShareIntegrated(final Map<String, String> values) {
        values.put("loginName", SPUtils.getLoginName());
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), AllActivitysBean.class, ApiConfig.ACTIVITY_GETALLACTIVITYS, true, values, new PackOkHttpUtils.HttpCallBackListener<AllActivitysBean>() {
            @Override
            public void onSuccess(AllActivitysBean bean, String response) throws JSONException {
                // The response code is not checked; the page opens whenever the data list is
                // non-empty, and an empty list ends silently.
                if (bean.getData().size() > 0) {
                    MyApp.getMyApp().startMyAppActShare(FacebookIntegratedActivity.class, JsonUtils.toJson(bean), JsonUtils.toJson(values));
                }
            }

            @Override
            public void onError(String response) {
                // Only a network error reports code 30.
                setCallBack(30, null);
            }
        });
    }

    /**
     * Only the first call on this instance sends the report; every later call just logs.
     */
    public void setReportPushObject(Map<String, String> values) {
        if (isFCMRegistrationToken) {
            // The flag is cleared before the request is sent, so a failed report is not sent
            // again.
            isFCMRegistrationToken = false;
            MLog.e("isFCMRegistrationToken=false");
            values.put("loginName", SPUtils.getLoginName());
            PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), HttpBaseBean.class, ApiConfig.PUSH_REPORTPUSHOBJECT, false, values, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                @Override
                public void onSuccess(HttpBaseBean bean, String response) {

                }

                @Override
                public void onError(String response) {

                }
            });
        } else {
            MLog.e("isFCMRegistrationToken=true");
        }
    }

    /**
     * Marks the record as "date|5|1" only when the tip request succeeds; the trailing 1 makes
     * payFrequency skip further tips for that date.
     */
    public void paymentTips(final Map<String, String> values, final String payDate) {
        values.put("loginName", SPUtils.getLoginName());
        values.put("mTempCode", "pay_prompt_01");
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), HttpBaseBean.class, ApiConfig.ORDER_PAYMENTTIPS, false, values, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean bean, String response) throws JSONException {
                SPUtils.putString("rich_payfrequency", payDate + "|5|1");
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    /**
     * Counts failed payments per day in "rich_payfrequency", stored as "date|count|flag".
     * Examples: empty becomes "today|1|0"; "today|3|0" becomes "today|4|0"; "today|4|0" reaches 5
     * and sends paymentTips; a record from another date resets to "today|1|0".
     */
    public void payFrequency() {
        String payfrequency = SPUtils.getString("rich_payfrequency");
        String payDate = MDataUtils.getCurrentDate();
        if (MStringUtils.isNullOrEmpty(payfrequency)) {
            SPUtils.putString("rich_payfrequency", payDate + "|1|0");
            MLog.e("FrequencyNull:" + SPUtils.getString("rich_payfrequency"));
        } else {
            String[] strPay = payfrequency.split("\\|");
            MLog.e("All:" + payfrequency);
            // A record with an empty date, count or flag part is reset to a first failure for
            // today.
            if (MStringUtils.isNullOrEmpty(strPay[0]) || MStringUtils.isNullOrEmpty(strPay[1]) || MStringUtils.isNullOrEmpty(strPay[2])) {
                SPUtils.putString("rich_payfrequency", payDate + "|1|0");
            } else {
                if (strPay[0].equals(payDate)) {
                    // A flag other than "0" means the tip was already sent today, so nothing
                    // changes.
                    if (strPay[2].equals("0")) {
                        int num = Integer.valueOf(strPay[1]) + 1;
                        // At 5 the count is not written back; if paymentTips fails or no order
                        // data was saved, the record stays at 4 and the next failure tries again.
                        if (num >= 5) {
                            Map<String, String> values = JsonUtils.getMap(SPUtils.getString("rich_orderInfo"));
                            if (values != null) {
                                paymentTips(values, payDate);
                            }
                        } else {
                            SPUtils.putString("rich_payfrequency", payDate + "|" + num + "|0");
                            MLog.e("RequencyNum:" + SPUtils.getString("rich_payfrequency"));
                        }
                    } else {
                        MLog.e("RequencyAll3:1");
                    }
                } else {
                    SPUtils.putString("rich_payfrequency", payDate + "|1|0");
                }
            }
        }
    }

    /**
     * Opens the invitation page with the caller's values and the login name as JSON, and only
     * while the app context is available.
     */
    public void doAmwayInvitation(final Map<String, String> values) {
        values.put("loginName", SPUtils.getLoginName());
        if (MyApp.getMyAppContext() != null) {
            MyApp.getMyApp().startMyAppAct(AmwayInvitationActivity.class, JsonUtils.toJson(values));
        }
    }

    /**
     * Schedules one local notification through NotificationUtil with the launcher icon, sent at
     * futureTime and opening activityClass.
     */
    public void addPushNotify(String title, String content, long futureTime, Class activityClass) {
        Map<Integer, RichAlarmNotifyBean> tempNotifyMap = new HashMap<>();
        RichAlarmNotifyBean bean = new RichAlarmNotifyBean();
        bean.title = title;//标题
        bean.content = content;//内容
        bean.sendTime = futureTime;//发出时间
        bean.icon = R.mipmap.ic_launcher;//推送图标
        bean.activityClass = activityClass;//跳转的Activity
        // Each call uses the fixed id 1, so the map always holds exactly this one notification.
        bean.id = 1;
        tempNotifyMap.put(bean.id, bean);
        MLog.e("notifyBean:" + bean.toString());
        NotificationUtil.notifyByAlarm(tempNotifyMap);
    }

    /**
     * Delegates to NotificationUtil to clear all notification messages.
     */
    public void clearPushNotify() {
        NotificationUtil.clearAllNotifyMsg();
    }
}
