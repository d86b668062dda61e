/*
 * Lets a member change their password behind an image captcha. A captcha is fetched when the
 * screen starts. The form is then checked locally and posted with both passwords MD5-hashed. The
 * captcha token idToken and its image string imgsrc are shared by fetching, submitting and state
 * saving, so a submit carries the token of the image currently shown. The back icon, the back key
 * and a successful change all go through setDismiss, which opens MenberAccountActivity and
 * finishes this screen.
 */
package com.fenteria.fenteria.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.ChangePasswordBean;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.http.ApiConfig;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.utils.MD5Utils;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MViewUtils;
import com.fenteria.fenteria.utils.MyToast;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends ActivityBase {
    private EditText et_account;
    private EditText et_old_password;
    private EditText et_verification_code;
    private EditText et_password;
    private ImageView iv_verification_code;
    /**
     * Token from the last successful captcha fetch. It is sent with the password change and with
     * the next captcha request, and it is saved in the instance state.
     */
    private String idToken;//返回码
    /**
     * Image string of the current captcha; stringToBitmap decodes only the part after its first
     * comma.
     */
    private String imgsrc;//返回码对应的图片
    /**
     * Kept from initViews so that onStart, which has no bundle parameter, can restore the captcha
     * after the activity is recreated.
     */
    private Bundle savedInstanceState;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        findViewById(R.id.iv_change_password_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MViewUtils.isFastClick()) return;
                setDismiss();
            }
        });

        findViewById(R.id.btn_carry_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MViewUtils.isFastClick()) return;
                isValidation();
            }
        });
        et_account = findViewById(R.id.et_account);
        et_old_password = findViewById(R.id.et_old_password);
        et_verification_code = findViewById(R.id.et_verification_code);
        et_password = findViewById(R.id.et_password);
        iv_verification_code = findViewById(R.id.iv_verification_code);
        // Tapping the captcha image requests a new one, passing the current idToken.
        iv_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MViewUtils.isFastClick()) return;
                getVerifCode();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Coming back to the screen keeps the captcha already shown.
        if (!MStringUtils.isNullOrEmpty(idToken))
            return;
        // With no saved state this is a fresh launch, so a captcha is fetched. Otherwise the token
        // and image saved in onSaveInstanceState are restored without a network call.
        if (savedInstanceState == null) {
            getVerifCode();
        } else {//有内存中取出
            idToken = savedInstanceState.getString("idToken");
            imgsrc = savedInstanceState.getString("imgsrc");
            // imgsrc is absent from the bundle if it was empty when state was saved; the image
            // view then keeps whatever it shows by default.
            if (!MStringUtils.isNullOrEmpty(imgsrc)) {
                Bitmap bitmapImg = stringToBitmap(imgsrc);
                if (bitmapImg != null) {
                    iv_verification_code.setImageBitmap(bitmapImg);
                }
            }
        }
    }

    /**
     * 数据校验
     */
    private void isValidation() {
        // Checks run in order and stop at the first failure with a single toast: account at least
        // 4 characters, old password 6 to 20, captcha non-empty, new password 6 to 20. For
        // example, account "abc" shows the account message and nothing is sent.
        String account = et_account.getText().toString();
        String oldPassword = et_old_password.getText().toString();
        String verificationCode = et_verification_code.getText().toString();
        String password = et_password.getText().toString();

        if (MStringUtils.isNullOrEmpty(account)) {
            MyToast.showMessage(MyApp.getStr(R.string.str_account_limit));
            return;
        }
        if (account.length() < 4) {
            MyToast.showMessage(MyApp.getStr(R.string.str_account_limit));
            return;
        }

        if (MStringUtils.isNullOrEmpty(oldPassword)) {
            MyToast.showMessage(MyApp.getStr(R.string.str_password_limit));
            return;
        }
        if (oldPassword.length() < 6 || oldPassword.length() > 20) {
            MyToast.showMessage(MyApp.getStr(R.string.str_password_limit));
            return;
        }

        if (MStringUtils.isNullOrEmpty(verificationCode)) {
            MyToast.showMessage(MyApp.getStr(R.string.str_invalid_security_code));
            return;
        }

        if (MStringUtils.isNullOrEmpty(password)) {
            MyToast.showMessage(MyApp.getStr(R.string.str_password_limit));
            return;
        }
        if (password.length() < 6 || password.length() > 20) {
            MyToast.showMessage(MyApp.getStr(R.string.str_password_limit));
            return;
        }
        // Both passwords go out only as MD5 digests; the account and captcha text are sent as
        // typed.
        Map<String, String> params = new HashMap<>();
        params.put("loginName", account);
        params.put("password", MD5Utils.getMD5Str(password));//新密码(32位小写的MD5)
        params.put("idToken", idToken);//验证码凭证
        params.put("oldPassword", MD5Utils.getMD5Str(oldPassword));//旧密码(32位小写的MD5)
        params.put("imgCode", verificationCode);//图片验证码
        updatePassword(params);
    }

    /**
     * 密码修改
     */
    private void updatePassword(Map<String, String> params) {
        // Only a response with code 0 shows the success toast and leaves the screen. For other
        // codes and errors this callback does nothing, so the inputs stay as they are.
        PackOkHttpUtils.postHttp(this, HttpBaseBean.class, ApiConfig.USER_UPDATEPASSWORD, true, params, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(HttpBaseBean result, String response) {
                if (result.getCode() == 0) {
                    MyToast.showMessage(MyApp.getStr(R.string.str_password_changed_successfully));
                    setDismiss();
                }
            }
        });
    }

    /**
     * Single exit path for this screen: opens MenberAccountActivity through startAct, then
     * finishes this activity.
     */
    private void setDismiss() {
        startAct(MenberAccountActivity.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through setDismiss; every other key goes to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setDismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取验证码
     */
    private void getVerifCode() {
        HashMap<String, String> params = new HashMap<>();
        // The current token is added only when one exists, so the first request posts an empty
        // map.
        if (!MStringUtils.isNullOrEmpty(idToken)) {
            params.put("idToken", idToken);
        }
        PackOkHttpUtils.postHttp(this, ChangePasswordBean.class, ApiConfig.USER_GETVERIFYCODE, true, params, new PackOkHttpUtils.HttpCallBackListener<ChangePasswordBean>() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(ChangePasswordBean result, String response) {
                // On code 0 the token and the image are replaced together. If the new image fails
                // to decode, the old picture stays visible while the new token is stored.
                if (result.getCode() == 0) {//成功
                    idToken = result.getData().getIdToken();
                    imgsrc = result.getData().getImgsrc();
                    Bitmap bitmapImg = stringToBitmap(imgsrc);
                    if (bitmapImg != null) {
                        iv_verification_code.setImageBitmap(bitmapImg);
                    }
                }
            }
        });
    }

    /**
     * 把base64转换成图片
     */
    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            // Expects a prefix before a comma, e.g. "data:image/png;base64,<data>", and
            // Base64-decodes only the second segment. A null string, a string without a comma, or
            // invalid Base64 throws and is caught, and bytes that are not an image make
            // decodeByteArray return null; in all these cases the result is null.
            String[] parts = string.split(",");
            byte[] bitmapArray;
            bitmapArray = Base64.decode(parts[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only non-empty values are written, so onStart can get null back for either key.
        if (!MStringUtils.isNullOrEmpty(idToken)) {
            outState.putCharSequence("idToken", idToken);
        }
        if (!MStringUtils.isNullOrEmpty(imgsrc)) {
            outState.putCharSequence("imgsrc", imgsrc);
        }
        super.onSaveInstanceState(outState);
    }
}
