/*
 * Lets the player choose Google or Facebook for account binding and passes the choice to
 * BindConfirmActivity as a "type" extra, "2" for Google and "1" for Facebook. Choosing Facebook
 * first clears the FacebookBind preference, which the confirm screen sets to "1" just before the
 * Facebook login starts. Every button ignores rapid repeat taps.
 */
package com.fenteria.fenteria.activity;

import android.os.Bundle;
import android.view.View;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.utils.MViewUtils;
import com.fenteria.fenteria.utils.SPUtils;

public class BindAccountActivity extends ActivityBase {
    @Override
    protected int getContentViewID() {
        return R.layout.activity_bind_account;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.iv_bind_account_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MViewUtils.isFastClick()) {
                    finish();
                }
            }
        });
        findViewById(R.id.iv_bind_google).setOnClickListener(new View.OnClickListener() {//谷歌绑定
            @Override
            public void onClick(View view) {
                if (!MViewUtils.isFastClick()) {
                    bindingCheck("2");
                }
            }
        });
        findViewById(R.id.iv_bind_facebook).setOnClickListener(new View.OnClickListener() {//脸书绑定
            @Override
            public void onClick(View view) {
                if (!MViewUtils.isFastClick()) {
                    SPUtils.putString("FacebookBind", "");
                    bindingCheck("1");
                }
            }
        });
    }

    private void bindingCheck(String type) {
        // This screen finishes after forwarding, so going back from the confirm screen reopens it
        // through BindConfirmActivity.setFinish, not the back stack.
        startAct(BindConfirmActivity.class, "type", type);
        finish();
    }
}
