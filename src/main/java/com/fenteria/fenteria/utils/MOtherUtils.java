/*
 * Small unrelated helpers: WebView setup, a digit-only check, copying to the clipboard, and
 * checking whether the app runs in the foreground.
 */
package com.fenteria.fenteria.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenteria.fenteria.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MOtherUtils {


    /**
     * 设置webview相关配置
     */
    public static void setWebViewSetting(WebView webView) {
        //设置WebView属性，能够执行Javascript脚本
        WebSettings webSettings = webView.getSettings();
        //支持自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //设置支持文件
        webSettings.setAllowFileAccess(true);
        // 不支持缓存
        webSettings.setAppCacheEnabled(false);
        // 关闭DOM存储
        webSettings.setDomStorageEnabled(false);
    }

    /**
     * 判断字符串是不是数字
     */
    public static boolean isNumeric(String str) {
        // With matches(), the whole string must be digits: "123" passes, while "12a" and "-1"
        // fail. An empty string also passes, because * allows zero digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Copies the text with the label "Label" and then shows a toast. Any exception is only
     * printed, and then no toast is shown.
     */
    public static void Clipboard(Context context, String text) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData textData = ClipData.newPlainText("Label", text);
            cm.setPrimaryClip(textData);
            MyToast.showMessageStr(R.string.str_copy_succeeded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断程序是在前台还是后台运行
    public static boolean isBackground() {
        ActivityManager activityManager = (ActivityManager) AppGlobalUtils.getApplication().getSystemService
                (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();

        // Starts as true, so the app counts as background when no process matches.
        boolean isBackground = true;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
            // Only an exact match with the package name counts, so a process whose name adds a
            // suffix to the package name is skipped.
            if (appProcess.processName.equals(AppGlobalUtils.getApplication().getPackageName())) {

                MLog.e(appProcess.processName);
                // 以最后一个匹配的进程为准，只有前台或可见才算前台运行
                isBackground = appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        if (isBackground) {
            MLog.e("后台运行");
        } else {
            MLog.e("前台运行");
        }
        return isBackground;
    }


}
