/*
 * Sets up process-wide services when the app starts and keeps a list of open activities that
 * screens use for navigation. onCreate stores the instance in a static field, installs a shared
 * OkHttp client for OkHttpUtils, starts AppsFlyer and, when an ID is configured, Bugly crash
 * reporting. Activities join the list with addActivity and leave with removeActivity, and the last
 * one added counts as the top activity. The startMyAppAct methods compare against that top
 * activity so a screen already on top is not launched again, and closeActivitys finishes every
 * listed activity.
 */
package com.fenteria.fenteria;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.fenteria.fenteria.utils.BasicParametersUtils;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.SSL;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

public class MyApp extends Application {
    /**
     * Set in onCreate and read by getMyApp, so the static accessors return the running application
     * after startup.
     */
    private static MyApp singleton;
    /**
     * Kept in registration order, so the last element is the top activity; getTopActivity and
     * closeActivitys lock on this list while reading it.
     */
    private List<Activity> activitys = new ArrayList<Activity>();
    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
        // The shared HTTP client is installed first, before the tracking SDKs start.
        okHttpUtilsConfig();

        // 添加初始化AppsFlyer代码
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
        // init must run before start; the application context is passed so the SDK is not tied to
        // any activity.
        AppsFlyerLib.getInstance().init(BasicParametersUtils.AppsFlyerId, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().start(this);

        //添加Bugly初始化
        if (!MStringUtils.isNullOrEmpty(BasicParametersUtils.BuglyId)) {
            // The third argument turns Bugly's debug mode off.
            CrashReport.initCrashReport(getApplicationContext(), BasicParametersUtils.BuglyId, false);
        }
    }

    public static MyApp getMyApp() {
        if (singleton == null) {
            synchronized (MyApp.class) {
                if (singleton == null) {
                    singleton = new MyApp();
                }
            }
        }
        return singleton;
    }

    public static Context getMyAppContext() {
        return MyApp.getMyApp().getApplicationContext();
    }

    /**
     * The client trusts the platform's default certificate store and accepts modern TLS,
     * compatible TLS or cleartext connections, with 15-second connect and read timeouts and no
     * automatic retry. If building it throws, the error is only printed and initClient is not
     * called.
     */
    private void okHttpUtilsConfig() {
        try {
            X509TrustManager trustManager = defaultTrustManager();
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(new SSL(trustManager), trustManager)
                    .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
            OkHttpUtils.initClient(okHttpClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统默认的证书校验
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        // Initialising with a null KeyStore makes the factory use the platform's default CA store.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                // The first X509 manager found is returned; if none exists the exception below
                // reaches okHttpUtilsConfig's catch.
                return (X509TrustManager) trustManager;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager");
    }

    public void startMyAppAct(Class cla) {
        // Only the class of the top activity is compared, so a different instance of the same
        // screen also blocks the launch.
        if (!getTopActivity().getClass().equals(cla)) {
            Intent intent = new Intent(MyApp.getMyAppContext(), cla);
            // NEW_TASK is required because the launch goes through the application context, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getMyAppContext().startActivity(intent);
        }
    }
    public void startMyAppActShare(Class cla,String data,String map) {
        if (!getTopActivity().getClass().equals(cla)) {
            MLog.e(map);
            Intent intent = new Intent(MyApp.getMyAppContext(), cla);
            // The target reads the payload from the "content" extra and the map string from "map".
            intent.putExtra("content",data);
            intent.putExtra("map",map);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getMyAppContext().startActivity(intent);
        }
    }
    public void startMyAppAct(Class cla,  String map) {
        if (!getTopActivity().getClass().equals(cla)) {
            Intent intent = new Intent(MyApp.getMyAppContext(), cla);
            intent.putExtra("map",map);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getMyAppContext().startActivity(intent);
        }
    }
    public void addActivity(Activity activity) {
        activitys.add(activity);
    }
    public void removeActivity(Activity activity) {
        // An empty list or a null activity leaves everything unchanged; otherwise the activity is
        // removed and finished.
        if (activitys != null && activitys.size() > 0) {
            if (activity != null) {
                activitys.remove(activity);
                activity.finish();
            }
        }
    }
    public void closeActivitys() {
        List<Activity> copy;
        synchronized (activitys) {
            // Iterating a snapshot lets removeActivity shrink the real list during the loop
            // without a ConcurrentModificationException.
            copy = new ArrayList<>(activitys);
        }
        for (Activity activity : copy) {
            removeActivity(activity);
            activity.finish();
        }
    }

    public static String getStr(int id){
        return MyApp.getMyAppContext().getString(id);
    }

    public Activity getTopActivity() {
        synchronized (activitys) {
            int last = activitys.size() - 1;
            if (last < 0) {
                // With nothing registered, a bare Activity is returned; its class is Activity, so
                // callers' class checks differ and their launches still proceed.
                return new Activity();
            }
            return activitys.get(last);
        }
    }
}
