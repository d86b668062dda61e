/*
 * Facebook sign-in, account binding and link sharing around one singleton. The first getInstance
 * builds the instance, and building it registers the login callback with LoginManager. A
 * successful Facebook login sends the user id and access token to the server, either to log in or
 * to bind. A successful server login stores the login name, reports a registration event for new
 * accounts and closes the login screen. A successful bind closes the bind screen, shows a toast
 * and answers callback 45, a failed request 46. The two share methods each show a dialog whose
 * result comes back through the same callback manager.
 */
package com.fenteria.fenteria.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.activity.BindConfirmActivity;
import com.fenteria.fenteria.activity.LoginActivity;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.entity.LoginBean;
import com.fenteria.fenteria.http.ApiConfig;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Facebook login, binding and sharing. Every result comes back through the one CallbackManager,
 * which SPluginWrapper feeds with the activity results. A login logs in, unless "FacebookBind" is
 * "1": then the Facebook account is bound to the user already logged in, as GoogleUtils does.
 */
public class FaceBookUtils {
    //活动分享的请求码
    public static final int RC_SHARE_ACT = 10010;

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private volatile static FaceBookUtils instance;

    /**
     * One manager serves login and both share dialogs; results reach it only through
     * onActivityResult below.
     */
    private final CallbackManager callbackManager;

    public static FaceBookUtils getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops a thread
        // that waited on the lock from building a second instance with its own callback manager.
        if (instance == null) {
            synchronized (FaceBookUtils.class) {
                if (instance == null) {
                    instance = new FaceBookUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The login callback is registered once, when the instance is made.
     */
    private FaceBookUtils() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                Map<String, String> params = new HashMap<>();
                params.put("fbNo", accessToken.getUserId());
                params.put("tokenId", accessToken.getToken());
                // These three values are the post parameters for both the login and the bind
                // request.
                params.put("type", "1");
                // The flag is read when the login succeeds, so it must be set before the login
                // starts; any other value, or none, logs in.
                if ("1".equals(SPUtils.getString("FacebookBind"))) {
                    params.put("loginName", SPUtils.getLoginName());
                    facebookBind(params);
                } else {
                    facebookLogin(params);
                }
            }

            @Override
            public void onCancel() {
                MLog.e("FacebookLogin", "onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                MLog.e("FacebookLogin", "onError:" + error.getMessage());
                // Errors go to Bugly as caught exceptions; neither a cancel nor an error sends an
                // SDK callback.
                CrashReport.postCatchedException(error);
            }
        });
    }

    private static void facebookLogin(Map<String, String> params) {
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), LoginBean.class, ApiConfig.USER_FBLOGIN, true, params, new PackOkHttpUtils.HttpCallBackListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean, String strJson) {
                // Only code 0 counts; any other code, like a network error with its empty onError,
                // leaves the login screen open.
                if (loginBean.getCode() == 0) {
                    SPUtils.putLoginName(loginBean, "1");
                    // Only a new account (firstFlag 1) sends the registration event, so later
                    // logins are not counted again.
                    if (loginBean.getFirstFlag() == 1) {
                        FenteRiaSDKPlatform.getInstance().setEvent("Complete Registration");
                    }
                    // The screen is closed only when LoginActivity itself is on top; the class
                    // must match exactly.
                    if (MyApp.getMyApp().getTopActivity().getClass().equals(LoginActivity.class)) {
                        MyApp.getMyApp().removeActivity(MyApp.getMyApp().getTopActivity());
                    }
                }
            }

            @Override
            public void onError(String strJson) {
            }
        });
    }

    private static void facebookBind(Map<String, String> params) {
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), HttpBaseBean.class, ApiConfig.USER_BINDING, true, params, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean httpBaseBean, String strJson) {
                // A non-zero code sends no callback at all, while a failed request sends 46.
                if (httpBaseBean.getCode() == 0) {
                    if (MyApp.getMyApp().getTopActivity().getClass().equals(BindConfirmActivity.class)) {
                        MyApp.getMyApp().removeActivity(MyApp.getMyApp().getTopActivity());
                    }
                    MyToast.showMessageStr(R.string.str_bind_succeeded);
                    // Callback 45 goes out after the screen is closed and the toast is shown.
                    FenteRiaSDKPlatform.getInstance().setCallBack(45, null);
                }
            }

            @Override
            public void onError(String strJson) {
                FenteRiaSDKPlatform.getInstance().setCallBack(46, null);
            }
        });
    }

    private static ShareLinkContent getShareContent(String text, String url) {
        // The link goes in as the content URL and the text as the quote.
        return new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(text)
                .build();
    }

    /**
     * Shares the game link; a done share is reported to user/doFbShare with values and answers
     * callback 35, a cancelled or failed one 36.
     */
    public void setShareFaceBook(Activity activity, String text, String url, final Map<String, String> values) {
        // A new dialog per call, registered on the shared manager with its default request code.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                MLog.e("FacebookShare", "postId:" + result.getPostId());
                // The caller's values are posted unchanged.
                PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), HttpBaseBean.class, ApiConfig.USER_DOFBSHARE, false, values, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                    @Override
                    public void onSuccess(HttpBaseBean bean, String strJson) {
                        FenteRiaSDKPlatform.getInstance().setCallBack(35, null);
                    }

                    @Override
                    public void onError(String strJson) {
                        // The share itself went out; only the report failed.
                        FenteRiaSDKPlatform.getInstance().setCallBack(35, null);
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancel and error both answer 36; only the error is logged.
                FenteRiaSDKPlatform.getInstance().setCallBack(36, null);
            }

            @Override
            public void onError(FacebookException error) {
                MLog.e("FacebookShare", "onError:" + error.getMessage());
                FenteRiaSDKPlatform.getInstance().setCallBack(36, null);
            }
        });
        shareDialog.show(getShareContent(text, url));
    }

    /**
     * Share of the Facebook activities screen; its result comes back with request code RC_SHARE_ACT
     * and is answered through setShareBack 51 (with the postId) or 52.
     */
    public void setShareActFaceBook(Activity activity, String text, String url, Map<String, String> values) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Map<String, String> map = new HashMap<>();
                map.put("postId", result.getPostId());
                FenteRiaSDKPlatform.getInstance().setShareBack(51, map);
            }

            @Override
            public void onCancel() {
                FenteRiaSDKPlatform.getInstance().setShareBack(52, null);
            }

            @Override
            public void onError(FacebookException error) {
                MLog.e("FacebookShare", "onError:" + error.getMessage());
                FenteRiaSDKPlatform.getInstance().setShareBack(52, null);
            }
        }, RC_SHARE_ACT);
        shareDialog.show(getShareContent(text, url));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity's results must be passed here, as SPluginWrapper does, or no login or
        // share callback fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void loginOut() {
        // Ends only the Facebook login; nothing is posted to the server here.
        LoginManager.getInstance().logOut();
    }
}
