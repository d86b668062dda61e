/*
 * Shows a fixed page in a WebView behind a back button that closes the screen. The hardware back
 * key walks the WebView's own history first, and the WebView is released when the screen is
 * destroyed.
 */
package com.fenteria.fenteria.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.utils.MOtherUtils;
import com.fenteria.fenteria.utils.MViewUtils;

/**
 * The game's Facebook fan page in a WebView, for when the Facebook app is not installed.
 */
public class FacebookHomeActivity extends ActivityBase {
    private static final String FB_HOME_URL = "https://www.facebook.com/123456789012345";

    private WebView wv_facebook_home;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_facebook_home;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.iv_facebook_home_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isFastClick reports as too soon after the last one is ignored.
                if (MViewUtils.isFastClick()) return;
                finish();
            }
        });
        wv_facebook_home = findViewById(R.id.wv_facebook_home);
        MOtherUtils.setWebViewSetting(wv_facebook_home);
        // Links open inside the page, not in a browser.
        wv_facebook_home.setWebViewClient(new WebViewClient());
        wv_facebook_home.loadUrl(FB_HOME_URL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the page has history, back steps through it. Only when none is left does the base
        // handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_facebook_home.canGoBack()) {
            wv_facebook_home.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base onDestroy removes the screen from MyApp's list.
        wv_facebook_home.destroy();
        super.onDestroy();
    }
}
