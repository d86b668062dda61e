/*
 * Confirms a Google or Facebook binding chosen on BindAccountActivity and starts the matching
 * sign-in. The "type" value comes from the intent, or from saved state when the intent has none,
 * and selects both the text shown and the confirm action. Google sign-in runs as an activity for
 * result with GoogleUtils.RC_SIGN_BIND, while Facebook login goes through LoginManager after
 * FacebookBind is set to "1". Every activity result is passed on to SPluginWrapper. Cancel and the
 * back key both reopen BindAccountActivity before finishing.
 */
package com.fenteria.fenteria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.richsdk.SPluginWrapper;
import com.fenteria.fenteria.utils.GoogleUtils;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MViewUtils;
import com.fenteria.fenteria.utils.SPUtils;

import java.util.Arrays;

public class BindConfirmActivity extends ActivityBase {
    private String type;
    private TextView tv_bind_confirm_title;
    private TextView tv_bind_confirm_content;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty or null type is not saved, leaving initViews to rely on the intent alone.
        if (!MStringUtils.isNullOrEmpty(type)) {
            outState.putString("type", type);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_bind_confirm;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
        }
        tv_bind_confirm_title = findViewById(R.id.tv_bind_confirm_title);
        tv_bind_confirm_content = findViewById(R.id.tv_bind_confirm_content);

        findViewById(R.id.btn_bind_cancel).setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View view) {
                if (!MViewUtils.isFastClick()) {
                    setFinish();
                }
            }
        });
        findViewById(R.id.btn_bind_confirm).setOnClickListener(new View.OnClickListener() {//确认绑定
            @Override
            public void onClick(View view) {
                if (!MViewUtils.isFastClick()) {
                    // A type other than "2" or "1" makes the confirm button do nothing.
                    if (type.equals("2"))
                        startActivityForResult(GoogleUtils.getInstance().getGoogleIntent(), GoogleUtils.RC_SIGN_BIND);
                    else if (type.equals("1")) {
                        SPUtils.putString("FacebookBind", "1");
                        // Only the public_profile read permission is requested.
                        LoginManager.getInstance().logInWithReadPermissions(BindConfirmActivity.this, Arrays.asList("public_profile"));
                    }
                }
            }
        });
        //从保存恢复的type
        if (MStringUtils.isNullOrEmpty(type)) {
            if (savedInstanceState != null) {
                type = savedInstanceState.getString("type");
            }
        }
        // Any type other than "1" shows the Google title and text.
        boolean isFacebook = type.equals("1");
        MViewUtils.setText(tv_bind_confirm_title, MyApp.getStr(isFacebook ? R.string.str_bind_facebook : R.string.str_bind_google));
        MViewUtils.setText(tv_bind_confirm_content, MyApp.getStr(isFacebook ? R.string.str_after_binding_facebook : R.string.str_after_binding_google));
    }

    public void setFinish() {
        startAct(BindAccountActivity.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the default finish without reopening
            // BindAccountActivity never runs.
            setFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded after the base class handles them, including the Google sign-in
        // result for RC_SIGN_BIND.
        SPluginWrapper.onActivityResult(requestCode, resultCode, data);
    }
}
