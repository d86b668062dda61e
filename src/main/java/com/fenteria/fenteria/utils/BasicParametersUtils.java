package com.fenteria.fenteria.utils;

/**
 * The SDK's settings for this game.
 */
public class BasicParametersUtils {
    //AppsFlyer dev key
    public static final String AppsFlyerId = "YOUR_APPSFLYER_DEV_KEY";

    //Bugly appId; empty turns crash reporting off
    public static final String BuglyId = "YOUR_BUGLY_APP_ID";

    //日志开关
    public static final boolean isLog = true;

    //Google sign-in web client id, for the ID token
    public static final String GoogleSignInId = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com";

    /**
     * X.509 RSA public key (2048 bit, Base64) that the purchase data is encrypted with; this
     * project's own key, its private half is not in the app.
     */
    public static final String publicKeyStr = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnBKOcCGo55eq6NuzAF3aFa+PG4fv3WMGl0hh4I6G54NGmP+zhO5mVEB0y9UXeblHR1HmByCjXoQKMVjqleSAPBrqwQiShangfEUG4n+gj15YSUAicBZplwGsJ8/FC/WABmFFG8s34lhzUt97DBdg9mSSjVAKk4wrtlVpQwpCrpKndtRmB/qSwb5Ri/H4zlKkSiwo/uTiy3wn0dwDSBi8JP0CaF9ae2pmn9dgeNsvtO0PPtbuhT9iFg7yYeeI4a3G+2xYSxRV+daLdEcT9JyPeMr5fEmcZpZtiUVhnYLk2Ejae3ijEJYlGQIzQXeMWQ7ex9mlMfS/HB4jliS1IaVdLQIDAQAB";
}
