/*
 * Creates a generated account, shows it, offers to save a picture of it to the album, then signs
 * in with it. onStart requests the account from ApiConfig.USER_CREATELOGIN on a fresh launch or
 * restores it from saved state, and whether the prompt text is visible decides if btn_iknow runs
 * its save step or its login step. Saving runs through dialogForUpdate, the storage permission
 * request (code 321) or the app settings screen (code 123), and ends in saveBitmap, whose delayed
 * runnable draws ll_dialog into a bitmap. setAccountPassword records whether that worked and
 * reveals the password when it did not.
 */
package com.fenteria.fenteria.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.CreateUserBean;
import com.fenteria.fenteria.entity.LoginBean;
import com.fenteria.fenteria.http.ApiConfig;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.MD5Utils;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MViewUtils;
import com.fenteria.fenteria.utils.MyToast;
import com.fenteria.fenteria.utils.RichPictureStorageUtils;
import com.fenteria.fenteria.utils.SPUtils;
import com.fenteria.fenteria.view.NewRichDialogUtils;
import com.fenteria.fenteria.view.RichDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 一键注册
 */

public class OneClickRegistrationActivity extends ActivityBase {

    /**
     * Labels for the account, the password (masked until revealed) and the save prompt; account
     * and password hold the plain values from createUser or saved state.
     */
    private TextView tv_onclick_registration_account,tv_onclick_registration_password,tv_onclick_registration_prompt;
    private String account,password;
    @Override
    protected int getContentViewID() {
        return R.layout.activity_onclick_registration;
    }
    private TextView btn_iknow;
    /**
     * Whether the account picture reached the album; set by setAccountPassword and carried through
     * saved state.
     */
    private boolean isSave=true;
    /**
     * Kept from initViews because onStart, not initViews, chooses between creating a user and
     * restoring one.
     */
    private Bundle savedInstance;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.savedInstance=savedInstanceState;
        //返回
        findViewById(R.id.iv_onclick_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MViewUtils.isFastClick())
                    setFinish();
            }
        });

        btn_iknow = findViewById(R.id.btn_iknow);
        btn_iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MViewUtils.isFastClick()){
                    //直接进入游戏
                    if(tv_onclick_registration_prompt.getVisibility()== View.VISIBLE){
                        if(!MStringUtils.isNullOrEmpty(account)&&!MStringUtils.isNullOrEmpty(password)){
                            Map<String, String> map = new HashMap<>();
                            map.put("loginName",account);
                            map.put("password", MD5Utils.getMD5Str(password));
                            map.put("type","0");
                            loginAccount(map,password);
                        }else{
                            MyToast.showMessage(MyApp.getStr(R.string.str_get_account_fail));
                            finish();
                        }
                    }else{
                        // 保存图片到相册
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(OneClickRegistrationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                OneClickRegistrationActivity.this.startRequestPermission();
                            } else {
                                dialogForUpdate();
                            }
                        } else {
                            dialogForUpdate();
                        }
                    }
                }
            }
        });
        ll_dialog = findViewById(R.id.ll_dialog);
        //图片是否保存到本地相册
        isSave = true;
        tv_onclick_registration_account = findViewById(R.id.tv_onclick_registration_account);
        tv_onclick_registration_password = findViewById(R.id.tv_onclick_registration_password);
        tv_onclick_registration_prompt = findViewById(R.id.tv_onclick_registration_prompt);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back to the screen keeps the account already shown.
        if(!MStringUtils.isNullOrEmpty(account))
            return;
        // With no saved state a new user is requested and the prompt hidden, leaving the button in
        // its save step; otherwise the values written by onSaveInstanceState are read back.
        if(savedInstance==null){
            MViewUtils.setText(btn_iknow,MyApp.getStr(R.string.str_confirm));
            createUser();
            MViewUtils.setVisibiINVISIBLE(tv_onclick_registration_prompt);
        }else{
            account = savedInstance.getString("account");
            password = savedInstance.getString("password");
            isSave = savedInstance.getBoolean("isSave");

            MViewUtils.setText(tv_onclick_registration_account,MyApp.getStr(R.string.str_account_colon)+account);
            // prompt defaults to INVISIBLE when absent; e.g. a saved VISIBLE prompt shows the
            // plain password and the enter-game label, while INVISIBLE shows the masked text and
            // the confirm label.
            int prompt = savedInstance.getInt("prompt",View.INVISIBLE);
            MViewUtils.setVisibi(tv_onclick_registration_prompt,prompt);
            MViewUtils.setText(tv_onclick_registration_password,MyApp.getStr(R.string.str_password_colon)+(prompt== View.INVISIBLE?MyApp.getStr(R.string.str_secret_x):password));
            MViewUtils.setText(btn_iknow,MyApp.getStr(prompt== View.INVISIBLE?R.string.str_confirm:R.string.str_enter_game));
            // Reapplies the prompt wording and colour for the restored save result, and shows the
            // password again if it was not saved.
            if(prompt== View.VISIBLE)
                // 图片是否保存成功
                setAccountPassword(isSave);
        }
    }

    private void startRequestPermission() {
        // The request code 321 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 321);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again instead of reading grantResults: denial reveals the
        // password with the red self-recording prompt, while a grant reopens the save dialog and
        // closes any settings tip dialog.
        if (requestCode == 321) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(OneClickRegistrationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // 拒绝了权限，提示用户自行记录
                        setAccountPassword(false);
                    } else {
                        dialogForUpdate();
                        if(mDialogUserGoToApp!=null&&mDialogUserGoToApp.isShowing()){
                            mDialogUserGoToApp.dismiss();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    private RichDialog mDialogUserGoToApp;
    private void showDialogTipUserGoToAppSettting() {
        // Only a built dialog that is hidden is reused; when none exists, or the old one is still
        // showing, a new one is built and replaces the field.
        if(mDialogUserGoToApp!=null&&!mDialogUserGoToApp.isShowing()){
            mDialogUserGoToApp.show();
            return;
        }
        RichDialog.Builder builder = new RichDialog.Builder(this, MyApp.getStr(R.string.str_permission_not_available), MyApp.getStr(R.string.str_permission_limit));
        // Its positive button opens the app settings and its negative one gives up saving and
        // reveals the password; it cannot be cancelled, so one of the two must be pressed.
        builder.isConLeft(true);
        builder.setPositiveButton(MyApp.getStr(R.string.str_open_now_limit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                goToAppSetting();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(MyApp.getStr(R.string.str_cancel),new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                setAccountPassword(false);
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);
        mDialogUserGoToApp = builder.create();
        mDialogUserGoToApp.show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // Opens this package's app details page; the result returns to onActivityResult under
        // request code 123.
        Uri uri = Uri.fromParts("package", MyApp.getMyAppContext().getPackageName(), null);
        intent.setData(uri);

        startActivityForResult(intent, 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the settings screen the permission is checked again: still missing re-shows the
        // tip dialog, while granted closes it, shows a toast and saves the picture at once without
        // the confirmation dialog.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(OneClickRegistrationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    if(mDialogUserGoToApp!=null&&mDialogUserGoToApp.isShowing()){
                        mDialogUserGoToApp.dismiss();
                    }
                    MyToast.showMessage(MyApp.getStr(R.string.str_get_permission));
                    saveBitmap();
                }
            }
        }
    }

    private RichDialog mDialog;
    RichDialog.Builder builder;
    private void dialogForUpdate(){
        // Any showing save dialog is dismissed first so only one is on screen; builder is rebuilt
        // on every call.
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
            mDialog=null;
        }

        builder = new RichDialog.Builder(this,"", MyApp.getStr(R.string.str_sve_toast));
        builder.isConLeft(true);
        builder.setPositiveButton(MyApp.getStr(R.string.str_save),new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Choosing save reveals the password first, then saves directly or asks for the
                // permission if it is still missing.
                MViewUtils.setText(tv_onclick_registration_password,MyApp.getStr(R.string.str_password_colon)+password);
                dialog.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(OneClickRegistrationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        OneClickRegistrationActivity.this.startRequestPermission();
                    } else {
                        saveBitmap();
                    }
                } else {
                    saveBitmap();
                }

            }
        });

        builder.setNegativeButton(MyApp.getStr(R.string.str_cancel),new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Declining the save reveals the password with the red prompt, which also moves
                // btn_iknow to its login step.
                setAccountPassword(false);
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);
        mDialog = builder.create();
        mDialog.show();
    }

    private void setFinish() {
        startAct(LoginActivity.class);
        finish();
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through setFinish, which opens LoginActivity and closes this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created with the activity, so toastRunnable runs on the thread that built it.
     */
    private Handler mHandler = new Handler();
    public void saveBitmap(){
        // A dialog from NewRichDialogUtils is shown while the capture waits 2000 ms on mHandler.
        NewRichDialogUtils.setNewDialog(this);
        mHandler.postDelayed(toastRunnable,2000);
    }
    private Runnable toastRunnable = new Runnable() {
        @Override
        public void run() {
            //将账号密码视图保存到相册
            Bitmap bitmap = Bitmap.createBitmap(ll_dialog.getWidth(), ll_dialog.getHeight(), Bitmap.Config.ARGB_8888);
            // The bitmap takes ll_dialog's current width and height in ARGB_8888, and ll_dialog
            // draws itself onto it.
            Canvas canvas= new Canvas(bitmap);
            ll_dialog.draw(canvas);
            MLog.e("保存图片");
            try {
                // isSaveImage receives the account as its third argument; true marks the picture
                // saved and sets the grey album prompt, while false or any exception falls back to
                // setAccountPassword(false).
                if(RichPictureStorageUtils.isSaveImage(OneClickRegistrationActivity.this,bitmap,account)){
                    setAccountPassword(true);
                    MViewUtils.setText(tv_onclick_registration_prompt,MyApp.getStr(R.string.str_save_album));
                    MViewUtils.setTextColorRes(tv_onclick_registration_prompt, R.color.color_82888D);
                }else{
                    setAccountPassword(false);
                }
                NewRichDialogUtils.dismissNewDialog();
            } catch (Exception e) {
                setAccountPassword(false);
                e.printStackTrace();
            }
            // Runs after the try/catch, so the waiting dialog is closed even when saving threw.
            NewRichDialogUtils.dismissNewDialog();
        }

    };

    /**
     * Every save path ends here with its result; afterwards the prompt is visible, which turns the
     * next btn_iknow click into the enter-game login.
     */
    private void setAccountPassword(boolean isSave){
        this.isSave=isSave;
        if(!isSave){
            MViewUtils.setText(tv_onclick_registration_password,MyApp.getStr(R.string.str_password_colon)+password);
        }
        MViewUtils.setText(tv_onclick_registration_prompt,MyApp.getStr(isSave?R.string.str_save_album:R.string.str_self_recording));
        MViewUtils.setTextColorRes(tv_onclick_registration_prompt,isSave?R.color.color_82888D:R.color.color_red);
        MViewUtils.setText(btn_iknow,MyApp.getStr(R.string.str_enter_game));
        MViewUtils.setVisibiVISIBLE(tv_onclick_registration_prompt);
    }
    private void createUser() {
        // Posts an empty map; code 0 fills account and password and shows the account with the
        // password masked, while any other code or an error returns to LoginActivity.
        PackOkHttpUtils.postHttp(this, CreateUserBean.class, ApiConfig.USER_CREATELOGIN, true, new HashMap<String, String>(), new PackOkHttpUtils.HttpCallBackListener<CreateUserBean>() {
            @Override
            public void onSuccess(CreateUserBean createUserBean, String response) {
                if (createUserBean.getCode() == 0) {
                    account=createUserBean.getData().getLoginName();
                    password=createUserBean.getData().getPassword();
                    MViewUtils.setText(tv_onclick_registration_account,MyApp.getStr(R.string.str_account_colon)+account);
                    MViewUtils.setText(tv_onclick_registration_password,MyApp.getStr(R.string.str_password_colon)+MyApp.getStr(R.string.str_secret_x));
                }else {
                    setFinish();
                }
            }
            @Override
            public void onError(String message) {
                setFinish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is written only once both values exist, so a screen recreated before createUser
        // answers saves nothing under these keys.
        if(!MStringUtils.isNullOrEmpty(account)&&!MStringUtils.isNullOrEmpty(password)){
            outState.putString("account",account);
            outState.putString("password",password);
            outState.putBoolean("isSave",isSave);
            // Prompt visibility is saved so onStart can tell whether the save step was finished.
            outState.putInt("prompt",tv_onclick_registration_prompt.getVisibility());
        }
        super.onSaveInstanceState(outState);
    }

    private View ll_dialog;

    private void loginAccount(Map<String, String> map, final String pwd) {
        // Posts to ApiConfig.USER_TOURISTLOGIN; on code 0 the credentials go to
        // SPUtils.putLoginName, the "Complete Registration" event is sent and the screen closes,
        // while other codes or errors leave it open.
        PackOkHttpUtils.postHttp(this, LoginBean.class, ApiConfig.USER_TOURISTLOGIN, true, map, new PackOkHttpUtils.HttpCallBackListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean, String response) {
                if (loginBean.getCode() == 0) {
                    SPUtils.putLoginName(loginBean, pwd, "0");
                    //注册事件
                    FenteRiaSDKPlatform.getInstance().setEvent("Complete Registration");
                    finish();
                }
            }

            @Override
            public void onError(String message) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Drops a pending capture so toastRunnable does not draw ll_dialog after the activity is
        // destroyed.
        mHandler.removeCallbacks(toastRunnable);
        super.onDestroy();
    }
}
