/*
 * Shows the protocol page in a WebView inside a dialog-sized panel. The URL comes from the stored
 * protocolUrl preference, or a built-in default, with a language and customer-service email
 * appended as query parameters. The panel is sized from portrait screen dimensions measured once
 * in initViews and reapplied on orientation changes. Back presses, the back icon and the
 * acknowledge button step back through web history first and close the screen only when none is
 * left. The page title is copied into the header, with error-like titles replaced.
 */
package com.fenteria.fenteria.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MOtherUtils;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MViewUtils;
import com.fenteria.fenteria.utils.SPUtils;

/**
 * H5
 */
public class H5Activity extends ActivityBase {

    private WebView wvWebview;
    private TextView tv_h5_title;
    /**
     * Panel resized by setLayoutSize; its parent must be a LinearLayout, because its params are
     * cast to LinearLayout.LayoutParams.
     */
    private View ll_dialog;
    /**
     * 竖屏宽高
     */
    private int widthPixels;
    /**
     * Longer screen side. Like widthPixels, it is stored in portrait terms whatever the
     * orientation at launch.
     */
    private int heightPixels;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        wvWebview = findViewById(R.id.wv_webview);
        tv_h5_title = findViewById(R.id.tv_h5_title);
        ll_dialog = findViewById(R.id.ll_dialog);
        findViewById(R.id.iv_h5_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MViewUtils.isFastClick()) return;
                if (wvWebview.canGoBack()) {
                    wvWebview.goBack();
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.btn_iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MViewUtils.isFastClick()) return;
                if (wvWebview.canGoBack()) {
                    wvWebview.goBack();
                } else {
                    finish();
                }
            }
        });
        // An empty or missing preference falls back to the default address.
        String h5Url = MStringUtils.isNullOrEmpty(SPUtils.getString("protocolUrl")) ? "http://www.app-site.example/protocol/index.html"
                : SPUtils.getString("protocolUrl");
        String query = "?lang=zh_TW";
        query += "&email=" + MyApp.getStr(R.string.customer_service_email);
        h5Url += query;
        if (!MStringUtils.isNullOrEmpty(h5Url)) {
            initWebView(h5Url);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sides are sorted so that widthPixels holds the shorter one. A 2340x1080 landscape
        // display gives widthPixels 1080 and heightPixels 2340.
        if (dm.heightPixels > dm.widthPixels) {
            widthPixels = dm.widthPixels;
            heightPixels = dm.heightPixels;
        } else {
            widthPixels = dm.heightPixels;
            heightPixels = dm.widthPixels;
        }
        MLog.e("widthPixels = " + widthPixels + ",heightPixels = " + heightPixels);
        // Sizing must come after the measurement above, since setLayoutSize reads both fields.
        isOri();
    }

    private void initWebView(String h5Url) {
        MOtherUtils.setWebViewSetting(wvWebview);
        wvWebview.setWebChromeClient(new MyWebChromeClient());
        wvWebview.setWebViewClient(new MyWebViewClient());
        MLog.e("Webview:" + h5Url);
        wvWebview.loadUrl(h5Url);
    }

    @Override
    public void onDestroy() {
        // The WebView's focus is dropped, its children are removed and it is destroyed before the
        // super call. A throw from destroy is caught so that super.onDestroy still runs.
        if (wvWebview != null) {
            wvWebview.setFocusable(false);
            wvWebview.removeAllViews();
            try {
                wvWebview.destroy();
            } catch (Throwable e) {
            }
            wvWebview = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wvWebview.canGoBack()) {
                wvWebview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called only when the activity is declared to handle orientation changes itself; the panel is
     * then resized without reloading the page.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isOri = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;// 是否横屏
        setLayoutSize(isOri);
    }

    private void isOri() {
        Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
        boolean isOri = mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE;// 是否横屏
        setLayoutSize(isOri);
    }

    private void setLayoutSize(boolean isOri) {
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) ll_dialog.getLayoutParams();
        MLog.e(isOri + "");
        int width;
        int height;
        // Landscape uses 60% of the long side as width and 80% of the short side as height;
        // portrait uses 90% of the short side and 60% of the long side. On a 1080x2340 screen,
        // landscape gives 1404x864 and portrait 972x1404, with casts truncating fractions.
        if (isOri) {//横屏
            width = (int) (heightPixels * 0.6);
            height = (int) (widthPixels * 0.8);
        } else {//竖屏
            width = (int) (widthPixels * 0.9);
            height = (int) (heightPixels * 0.6);
        }
        linearParams.width = width;
        linearParams.height = height;
        MLog.e(width + ":" + height);
        ll_dialog.setLayoutParams(linearParams);
    }

    private class MyWebChromeClient extends WebChromeClient {

        /**
         * Every JavaScript alert is logged and confirmed at once without any dialog, so the page's
         * script continues.
         */
        @Override
        public boolean onJsAlert(WebView view, final String url, final String message,
                                 JsResult result) {
            MLog.e("onJsAlert:" + message);
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            // Matching is by substring, so any title containing 404, 500, Error or the localized
            // cannot-open text is replaced by the load-failed message, even a normal title that
            // happens to contain "500".
            if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains(getString(R.string.str_nable_to_open))) {
                String error = MyApp.getStr(R.string.str_page_load_failed);
                MViewUtils.setText(tv_h5_title, error);
            } else {
                MViewUtils.setText(tv_h5_title, title);
            }
        }

    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links load inside the WebView because this returns false. Any other
            // scheme, such as mailto: or tel:, is handed to the system as ACTION_VIEW and not
            // loaded here; if nothing handles it, the exception is swallowed.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }
            // Otherwise allow the OS to handle it
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError err) {
            // The request-based error callback is forwarded to the four-argument overload, which
            // only calls super.
            onReceivedError(view, err.getErrorCode(), err.getDescription().toString(), request.getUrl().toString());
        }
    }
}
