/*
 * Entry screen offering member, guest, Google and Facebook login, each gated on agreement to the
 * protocol page. On start it clears the stored FacebookBind value and signs out of Facebook and
 * Google through FenteRiaSDKPlatform. Two agreement checkboxes mirror each other, and only the row
 * of one of them is shown. Activity results, such as the Google sign-in intent's, are passed on to
 * SPluginWrapper.
 */
package com.fenteria.fenteria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.richsdk.SPluginWrapper;
import com.fenteria.fenteria.utils.GoogleUtils;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MViewUtils;
import com.fenteria.fenteria.utils.SPUtils;

import java.util.Arrays;

/**
 * 登录页
 */
public class LoginActivity extends ActivityBase {
	private View ll_us;
	private View ll_us_non;
	private TextView tv_sign_deal_us;
	private CheckBox sign_checkbox;
	private CheckBox sign_checkbox_us;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_start;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		SPUtils.putString("FacebookBind", "");
		FenteRiaSDKPlatform.getInstance().fbAndGpLoginOut();
		ll_us_non = findViewById(R.id.ll_us_non);
		ll_us = findViewById(R.id.ll_us);
		tv_sign_deal_us = findViewById(R.id.tv_sign_deal_us);

		findViewById(R.id.ll_login_vip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isCheckH5 both debounces and enforces agreement; the tap opens the next screen
				// only when it returns true.
				if (isCheckH5()) {
					startAct(MenberAccountActivity.class);
					finish();
				}
			}
		});
		findViewById(R.id.ll_login_tourist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCheckH5()) {
					startAct(OneClickRegistrationActivity.class);
					finish();
				}
			}
		});

		findViewById(R.id.btn_login_google).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCheckH5()) {
					// The sign-in result comes back through onActivityResult under
					// GoogleUtils.RC_SIGN_LOGIN.
					startActivityForResult(GoogleUtils.getInstance().getGoogleIntent(), GoogleUtils.RC_SIGN_LOGIN);
				}
			}
		});

		findViewById(R.id.btn_login_facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCheckH5()) {
					LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile"));
				}
			}
		});
		findViewById(R.id.tv_sign_deal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MViewUtils.isFastClick()) return;
				// Opening the protocol page counts as agreement, so both boxes are ticked at once.
				// These listeners use checkbox fields assigned further down, which works because
				// clicks only arrive after initViews returns.
				startAct(H5Activity.class);
				sign_checkbox.setChecked(true);
				sign_checkbox_us.setChecked(true);
			}
		});

		findViewById(R.id.tv_sign_deal_us).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MViewUtils.isFastClick()) return;
				startAct(H5Activity.class);
				sign_checkbox.setChecked(true);
				sign_checkbox_us.setChecked(true);
			}
		});
		sign_checkbox = findViewById(R.id.sign_checkbox);
		sign_checkbox_us = findViewById(R.id.sign_checkbox_us);
		// The rows swap on whether tv_sign_deal_us's text starts with a fixed prefix: with the
		// prefix, ll_us_non is shown and ll_us hidden; without it, the reverse.
		MViewUtils.setVisibiVISIBLE(tv_sign_deal_us.getText().toString().startsWith("使用者") ? ll_us_non : ll_us);
		MViewUtils.setVisibiGONE(tv_sign_deal_us.getText().toString().startsWith("使用者") ? ll_us : ll_us_non);
		// Each box copies its state to the other. The loop ends because setChecked with an
		// unchanged value does not notify the listener again.
		sign_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sign_checkbox_us.setChecked(isChecked);
			}
		});
		sign_checkbox_us.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sign_checkbox.setChecked(isChecked);
			}
		});

	}

	/**
	 * 校验
	 */
	private boolean isCheckH5() {
		// A fast repeat click returns false with no side effects. An unticked box opens the
		// protocol page, ticks both boxes and still returns false, so the user must tap the login
		// option again.
		if (MViewUtils.isFastClick()) return false;
		if (sign_checkbox.isChecked()) {
			return true;
		}
		startAct(H5Activity.class);
		sign_checkbox.setChecked(true);
		sign_checkbox_us.setChecked(true);
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MLog.e("onActivityResultLogin:requestCode:" + requestCode + "resultCode:" + resultCode);
		SPluginWrapper.onActivityResult(requestCode, resultCode, data);
	}

	public static LoginActivity getInstance() {
		return new LoginActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the base class, so no key press, back
		// included, reaches ActivityBase's handling from here.
		return false;
	}

}
