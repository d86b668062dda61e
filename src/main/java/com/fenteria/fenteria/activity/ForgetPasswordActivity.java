/*
 * Offers a Facebook contact route from an informational screen. The Facebook button opens a fixed
 * page in the Facebook app when CheckApkExist reports that app installed, and otherwise opens
 * FacebookHomeActivity. The back icon, the acknowledge button and the back key all go through
 * setFinish, which opens MenberAccountActivity and finishes this screen.
 */
package com.fenteria.fenteria.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.utils.CheckApkExist;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MViewUtils;

public class ForgetPasswordActivity extends ActivityBase {

    @Override
    protected int getContentViewID() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.iv_forget_password_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MViewUtils.isFastClick()) return;
                setFinish();
            }
        });
        findViewById(R.id.btn_iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MViewUtils.isFastClick()) return;
                setFinish();
            }
        });

        findViewById(R.id.btn_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MViewUtils.isFastClick()) return;
                if (CheckApkExist.checkFacebookExist(ForgetPasswordActivity.this)) {
                    startFb();
                } else {
                    startAct(FacebookHomeActivity.class);
                }
            }
        });

    }

    private void startFb() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            MLog.e("fb://page/123456789012345");
            intent.setData(Uri.parse("fb://page/123456789012345"));
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    private void setFinish() {
        startAct(MenberAccountActivity.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so it never simply pops this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
