/*
 * Lets a user sign in to or register a member account with a name and password typed into two
 * fields. initViews wires the buttons, restores the show-password flag written by
 * onSaveInstanceState, and pre-fills both fields from the SPUtils keys "loginNameold" and
 * "passwordold". Login and register both go through isValidation, which checks lengths, builds a
 * request map holding the MD5 of the password and type "0", then posts it with loginAccount or
 * register. On a response code of 0 the credentials go to SPUtils.putLoginName and the screen
 * finishes; back, by button or key, opens LoginActivity instead.
 */
package com.fenteria.fenteria.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.LoginBean;
import com.fenteria.fenteria.http.ApiConfig;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.MD5Utils;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MViewUtils;
import com.fenteria.fenteria.utils.MyToast;
import com.fenteria.fenteria.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 会员账号 登录-注册界面
 */

public class MenberAccountActivity extends ActivityBase {

    /**
     * Account and password inputs read by isValidation; ivPasswordSee is the eye icon whose image
     * setEditTextDisplay switches with the masking.
     */
    private EditText et_account,et_password;
    private ImageView ivPasswordSee;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_member_account;
    }

    //是否明文
    private boolean isDisplay=false;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        //账号
        et_account = findViewById(R.id.et_account);
        //密码
        et_password = findViewById(R.id.et_password);

        //返回
        findViewById(R.id.iv_member_account_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler acts only when MViewUtils.isFastClick() returns false; the same
                // guard wraps every click on this screen.
                if(!MViewUtils.isFastClick())
                    setDismiss();
            }
        });
        //注册
        findViewById(R.id.btn_member_account_registered).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MViewUtils.isFastClick())
                    isValidation(false);
            }
        });
        //登录
        findViewById(R.id.btn_member_account_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MViewUtils.isFastClick())
                    isValidation(true);
            }
        });
        //修改密码
        findViewById(R.id.ll_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MViewUtils.isFastClick()){
                    // Change-password and forgot-password both open their screen and finish this
                    // one rather than leaving it underneath.
                    startAct(ChangePasswordActivity.class);
                    finish();
                }
            }
        });
        //忘记密码
        findViewById(R.id.ll_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MViewUtils.isFastClick()){
                    startAct(ForgetPasswordActivity.class);
                    finish();
                }
            }
        });
        ivPasswordSee = findViewById(R.id.iv_password_see);
        ivPasswordSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MViewUtils.isFastClick()){
                    // Each tap flips the flag, e.g. false to true shows the password as plain text
                    // and the open-eye icon, and a second tap masks it again.
                    isDisplay=!isDisplay;
                    setEditTextDisplay(et_password,isDisplay);
                }
            }
        });
        // A fresh start always masks the password; a recreated screen takes the flag saved by
        // onSaveInstanceState, and both branches call setEditTextDisplay so icon and field agree.
        isDisplay=false;
        if(savedInstanceState!=null){
            isDisplay = savedInstanceState.getBoolean("isDisplay");
            setEditTextDisplay(et_password,isDisplay);
        }else{
            setEditTextDisplay(et_password,isDisplay);
        }
        MLog.e(SPUtils.getString("loginNameold"));
        // Pre-fills only when the account field is empty or already holds the stored name, so a
        // different typed name is never overwritten; both fields get the stored values and their
        // cursors go to the end.
        if(MStringUtils.isNullOrEmpty(et_account.getText().toString())||et_account.getText().toString().equals(SPUtils.getString("loginNameold"))){
            MViewUtils.setText(et_account,SPUtils.getString("loginNameold"));
            et_account.setSelection(MViewUtils.getText(et_account).length());
            MViewUtils.setText(et_password,SPUtils.getString("passwordold"));
            et_password.setSelection(MViewUtils.getText(et_password).length());
        }
    }

    public void setEditTextDisplay(EditText editText,boolean isDisplay){
        // The icon changes even when editText is null; only the field updates are skipped.
        ivPasswordSee.setImageResource(isDisplay?R.mipmap.iv_eye_blink:R.mipmap.iv_eye_close);
        if (editText == null)return;
        // HideReturnsTransformationMethod shows plain text and PasswordTransformationMethod masks
        // it; the cursor is then put back at the end so typing continues after the existing text.
        editText.setTransformationMethod(isDisplay? HideReturnsTransformationMethod.getInstance(): PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
    }

    /**
     * 校验账号密码，通过后登录或注册
     */
    private void isValidation(boolean isLogin) {
        String mAccount = et_account.getText().toString();
        String mPassword = et_password.getText().toString();

        // An empty name gets a different message per action: the length rule on login, the
        // enter-account message on register.
        if(MStringUtils.isNullOrEmpty(mAccount)) {
            MyToast.showMessage(MyApp.getStr(isLogin?R.string.str_account_limit:R.string.str_input_account_number_non));
            return;
        }

        // Login accepts any name of 4 or more characters, registration only 4 to 20; e.g. "abc"
        // fails both, and a 25-character name passes login but not registration.
        if(isLogin) {
            if(mAccount.length()<4) {
                MyToast.showMessage(MyApp.getStr(R.string.str_account_limit));
                return;
            }
        }else {
            if(mAccount.length()<4 || mAccount.length()>20) {
                MyToast.showMessage(MyApp.getStr(R.string.str_account_limit));
                return;
            }
        }

        if(MStringUtils.isNullOrEmpty(mPassword)) {
            MyToast.showMessage(MyApp.getStr(R.string.str_password_limit));
            return;
        }
        // Both actions need a 6 to 20 character password, e.g. "12345" is rejected before any
        // request is made.
        if(mPassword.length()<6 || mPassword.length()>20) {
            MyToast.showMessage(MyApp.getStr(R.string.str_password_limit));
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("loginName",mAccount);
        // Only the MD5 hash is sent; the plain password is passed on separately so the success
        // callback can hand it to SPUtils.putLoginName.
        map.put("password",MD5Utils.getMD5Str(mPassword));
        map.put("type","0");
        if(isLogin) {
            loginAccount(map,mPassword);
        }else {
            register(map,mPassword);
        }
    }

    /**
     * 返回登录选择界面
     *
     */
    public void setDismiss() {
        startAct(LoginActivity.class);
        finish();
    }


    /**
     * Posts the map to ApiConfig.USER_PLATFORMLOGIN; the screen closes only on response code 0,
     * and any other code or an error leaves it open with the fields as typed.
     */
    private void loginAccount(Map<String, String> map, final String pwd) {
        PackOkHttpUtils.postHttp(this, LoginBean.class, ApiConfig.USER_PLATFORMLOGIN, true, map, new PackOkHttpUtils.HttpCallBackListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean, String response) {
                if (loginBean.getCode() == 0) {
                    SPUtils.putLoginName(loginBean, pwd, "0");
                    finish();
                }
            }

            @Override
            public void onError(String message) {

            }
        });

    }


    /**
     * Same as loginAccount but posts to ApiConfig.USER_REGISTER and, on code 0, also sends the
     * "Complete Registration" event through FenteRiaSDKPlatform before finishing.
     */
    private void register(Map<String, String> map, final String pwd) {
        PackOkHttpUtils.postHttp(this, LoginBean.class, ApiConfig.USER_REGISTER, true, map, new PackOkHttpUtils.HttpCallBackListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean, String response) {
                if (loginBean.getCode() == 0) {
                    SPUtils.putLoginName(loginBean, pwd, "0");
                    FenteRiaSDKPlatform.getInstance().setEvent("Complete Registration");
                    finish();
                }
            }

            @Override
            public void onError(String message) {

            }
        });

    }


    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through setDismiss, so it opens LoginActivity rather than
        // only closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setDismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the show-password flag for initViews to read back after recreation.
        outState.putBoolean("isDisplay",isDisplay);
        super.onSaveInstanceState(outState);
    }
}
