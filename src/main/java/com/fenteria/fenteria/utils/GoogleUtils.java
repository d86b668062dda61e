/*
 * Runs Google Sign-In for both login and account binding, then sends the account data to the
 * server. getGoogleIntent hands out the sign-in intent from a static client that is built once
 * from the app context. setActivityResult turns the returned data into an account, and its request
 * code decides whether googleLogin or googleBind posts it. loginOut signs out through the same
 * shared client. rateNow opens the app's store page.
 */
package com.fenteria.fenteria.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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

public class GoogleUtils {
    //google登录
    public static int RC_SIGN_LOGIN = 902;

    //绑定请求
    public static int RC_SIGN_BIND = 903;


    //单例模式
    private volatile static GoogleUtils instance;

    /**
     * Shared by getGoogleIntent and loginOut, and created on first use by init, so every sign-in
     * and sign-out goes through one client.
     */
    private static GoogleSignInClient mGoogleSignInClient;


    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance,
     * and the lock is only taken while it is still null.
     */
    public static GoogleUtils getInstance() {
        if (instance == null) {
            synchronized (GoogleUtils.class) {
                if (instance == null) {
                    instance = new GoogleUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the client only once, asking for the email and an ID token for the
     * BasicParametersUtils.GoogleSignInId client, so getIdToken has a value to send as tokenId.
     */
    protected static void init() {
        if (mGoogleSignInClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(BasicParametersUtils.GoogleSignInId)
                    .build();
            // Build a GoogleSignInClient with the options specified by gso.
            mGoogleSignInClient = GoogleSignIn.getClient(MyApp.getMyAppContext(), gso);
        }
    }

    /**
     * Creates the client first if needed, then stores "T" under the key "T" in SPUtils before
     * returning the intent.
     */
    public static Intent getGoogleIntent() {
        if (mGoogleSignInClient == null) init();
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        SPUtils.putString("T","T");
        return signInIntent;
    }

    public static void setActivityResult(Intent data, int requestCode) {
        MLog.e("setActivityResultGoogle");
        // The Task returned from this call is always completed, no need to attach
        // a listener.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // For a cancelled or failed sign-in the task holds an ApiException, which
        // handleSignInResult turns into a toast.
        handleSignInResult(task, requestCode);
    }

    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask, int requestCode) {
        try {
            MLog.e("robin", "GoogleSignInAccount");
            // getResult rethrows a failed sign-in as ApiException. A null account ends the method
            // silently, with no toast.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (account == null) {
                return;
            }

            // String.valueOf turns a missing photo URL into the text "null" instead of a null
            // value.
            Map<String, String> params = new HashMap<>();
            params.put("googleNo", account.getId());
            params.put("tokenId", account.getIdToken());
            params.put("type", "2");
            params.put("email", account.getEmail());
            params.put("userName", account.getDisplayName());
            params.put("headUrl", String.valueOf(account.getPhotoUrl()));
            if (requestCode == RC_SIGN_LOGIN) {
                googleLogin(params);
            } else if (requestCode == RC_SIGN_BIND) {
                // Only the bind request carries the stored login name, so the server can link this
                // Google account to the user who is already signed in.
                params.put("loginName", SPUtils.getLoginName());
                googleBind(params);
            }

        } catch (ApiException e) {

            MLog.e("GoogleSignInAccount", "signInResult:failed code=" + e.getStatusCode() + ":" + e);
            CrashReport.postCatchedException(e);
            MyToast.showMessage(MyApp.getStr(R.string.str_please_select_an_account));

        } catch (Exception e) {

            // Any other runtime error is logged, reported to Bugly and shown to the user the same
            // way as a sign-in failure.
            MLog.e("GoogleSignInAccount", "signInResult:failed code=:" + e);
            CrashReport.postCatchedException(e);
            MyToast.showMessage(MyApp.getStr(R.string.str_please_select_an_account));
        }
    }

    /**
     * On code 0 it saves the login with type "2", the same value sent in the type parameter. A
     * firstFlag of 1 also fires the registration event, and LoginActivity is closed only when it
     * is the top activity. Errors are ignored.
     */
    private static void googleLogin(final Map<String, String> params) {
        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), LoginBean.class, ApiConfig.USER_GOOGLELOGIN, true, params, new PackOkHttpUtils.HttpCallBackListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean, String strJson) {
                if (loginBean.getCode() == 0) {
                    SPUtils.putLoginName(loginBean, "2");
                    if (loginBean.getFirstFlag() == 1) {
                        FenteRiaSDKPlatform.getInstance().setEvent("Complete Registration");
                    }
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

    /**
     * On code 0 it closes BindConfirmActivity if it is on top, shows a toast and sends platform
     * callback 47. A network error sends callback 46. A non-zero code sends no callback at all.
     */
    private static void googleBind(final Map<String, String> params) {

        PackOkHttpUtils.postHttp(MyApp.getMyAppContext(), HttpBaseBean.class, ApiConfig.USER_BINDING, true, params, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean httpBaseBean, String strJson) {
                if (httpBaseBean.getCode() == 0) {
                    if (MyApp.getMyApp().getTopActivity().getClass().equals(BindConfirmActivity.class)) {
                        MyApp.getMyApp().removeActivity(MyApp.getMyApp().getTopActivity());
                    }
                    MyToast.showMessageStr(R.string.str_bind_succeeded);
                    FenteRiaSDKPlatform.getInstance().setCallBack(47, null);
                }
            }

            @Override
            public void onError(String strJson) {
                FenteRiaSDKPlatform.getInstance().setCallBack(46, null);
            }
        });
    }


    /**
     * Completion of the sign-out is not observed, and any exception is swallowed, so callers get
     * no result.
     */
    public void loginOut() {
        try {
            if (mGoogleSignInClient == null) init();
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    // Google Play评分
    public static void rateNow(final Context mContext) {
        try {
            final String appPackageName = mContext.getPackageName(); // getPackageName() from Context or Activity object
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException anfe) {
            MLog.e("GoogleMarket Intent not found");
        }
    }
}
