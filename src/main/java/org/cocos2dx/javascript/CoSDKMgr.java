/*
 * Connects the lifecycle callbacks, the CoGame commands and the SDK components. A lazily created
 * singleton holds a list of CoSDKComp objects and one CoSDKAccount that receives account actions.
 * init builds the list, and the lifecycle methods then fan out to every component in list order.
 * Account actions are posted to the UI thread, where their JSON strings are parsed, and
 * callJavaScript sends script text back to run on the GL thread. Before init the list is empty and
 * no account SDK is set, so lifecycle calls do nothing and queries return defaults.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class CoSDKMgr {
	/**
	 * Created on the first getInstance call and kept from then on.
	 */
	private static CoSDKMgr _instance;

	private ArrayList<CoSDKComp> _sdkCompList = new ArrayList<CoSDKComp>();
	/**
	 * Set only by init; while it is null, account actions are dropped and queries return defaults.
	 */
	private CoSDKAccount _accountSDK = null;

	public static CoSDKMgr getInstance() {
		if (_instance == null)
			_instance = new CoSDKMgr();
		return _instance;
	}

	public void init() {
		_initSDKCompList();
	}

	/**
	 * The single CoSDK_dh serves as both a component and the account SDK; components are added
	 * first and then initialized in list order, each receiving this manager.
	 */
	private void _initSDKCompList() {
		CoSDKAccount sdk;
		sdk = new CoSDK_dh();
		_sdkCompList.add(sdk);
		_accountSDK = sdk;
		
		for (CoSDKComp comp : _sdkCompList) {
			comp.init(this);
		}
	}

	/**
	 * Runs the script text on the GL thread rather than the caller's thread, so this returns
	 * before the script runs.
	 */
	public void callJavaScript(final String s) {
		final Cocos2dxActivity act = (Cocos2dxActivity) AppActivity.getContext();
		act.runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(s);
			}
		});
	}

	/**
	 * Returns null for null, blank or malformed text such as "  " or "{bad"; callers pass that
	 * null on to the SDK hooks.
	 */
	public JSONObject getJSONObject(String jsonStr) {
		JSONObject jsonData = null;
		if (jsonStr != null && jsonStr.trim().length() != 0) {
			try {
				jsonData = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonData;
	}

	/**
	 * Without an account SDK this gives INITING.
	 */
	public int getState() {
		if (_accountSDK != null) {
			return _accountSDK.getState();
		} else {
			return CoSDKState.INITING;
		}
	}

	public String getAccountId() {
		if (_accountSDK != null) {
			return _accountSDK.getAccountId();
		} else {
			return "";
		}
	}

	/**
	 * Without an account SDK, the default "_develop" matches CoSDKAccount's initial channel.
	 */
	public String getChannelId() {
		if (_accountSDK != null) {
			return _accountSDK.getChannelId();
		} else {
			return "_develop";
		}
	}

	/**
	 * Each fan-out below calls every component in list order; disabled components ignore the call
	 * inside CoSDKComp.
	 */
	public void onCreate(Bundle savedInstanceState) {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onCreate(savedInstanceState);
		}
	}

	public void onResume() {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onResume();
		}
	}

	public void onPause() {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onPause();
		}
	}

	public void onDestroy() {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onDestroy();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Intent intent) {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onNewIntent(intent);
		}
	}

	protected void onStart() {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onStart();
		}
	}

	public void onRestart() {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onRestart();
		}
	}

	public void onStop() {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onStop();
		}
	}

	public void onBackPressed() {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onBackPressed();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onConfigurationChanged(newConfig);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onWindowFocusChanged(hasFocus);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		for (CoSDKComp comp : _sdkCompList) {
			comp.onSaveInstanceState(outState);
		}
	}

	/**
	 * The account SDK is checked now, but login itself runs later on the UI thread, so this
	 * returns at once.
	 */
	public void doLogin() {
		if (_accountSDK != null) {
			AppActivity act = (AppActivity) AppActivity.getContext();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_accountSDK.login();
				}
			});
		}
	}

	public void doLogout() {
		if (_accountSDK != null) {
			AppActivity act = (AppActivity) AppActivity.getContext();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_accountSDK.logout();
				}
			});
		}
	}

	/**
	 * Unlike the other actions, this needs no account SDK and goes to every component; with an
	 * empty list it does nothing.
	 */
	public void doSubmitGameInfo(final String jsonStr) {
		AppActivity act = (AppActivity) AppActivity.getContext();
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonData = getJSONObject(jsonStr);
				for (CoSDKComp comp : _sdkCompList) {
					comp.submitGameInfo(jsonData);
				}
			}
		});
	}

	/**
	 * The string is parsed inside the posted task, so text that cannot be parsed reaches pay as
	 * null.
	 */
	public void doPay(final String jsonStr) {
		if (_accountSDK != null) {
			AppActivity act = (AppActivity) AppActivity.getContext();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject jsonData = getJSONObject(jsonStr);
					_accountSDK.pay(jsonData);
				}
			});
		}
	}

	/**
	 * Answered on the calling thread.
	 */
	public String getChannelProp(String propKey) {
		if (_accountSDK != null) {
			return _accountSDK.getChannelProp(propKey);
		} else {
			return "";
		}
	}

	public void tryExit() {
		if (_accountSDK != null) {
			AppActivity act = (AppActivity) AppActivity.getContext();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_accountSDK.tryExit();
				}
			});
		}
	}

	public void bindAccount() {
		if (_accountSDK != null) {
			AppActivity act = (AppActivity) AppActivity.getContext();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_accountSDK.bindAccount();
				}
			});
		}
	}

	public void share(final String jsonStr) {
		if (_accountSDK != null) {
			AppActivity act = (AppActivity) AppActivity.getContext();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject jsonData = getJSONObject(jsonStr);
					_accountSDK.share(jsonData);
				}
			});
		}
	}

	public void checkUpdate() {
		if (_accountSDK != null) {
			AppActivity act = (AppActivity) AppActivity.getContext();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_accountSDK.checkUpdate();
				}
			});
		}
	}

	public void invitation(final String jsonStr) {
		if (_accountSDK != null) {
			AppActivity act = (AppActivity) AppActivity.getContext();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject jsonData = getJSONObject(jsonStr);
					_accountSDK.invitation(jsonData);
				}
			});
		}
	}

	public void addPushNotify(final String jsonStr) {
		if (_accountSDK != null) {
			AppActivity act = (AppActivity) AppActivity.getContext();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject jsonData = getJSONObject(jsonStr);
					_accountSDK.addPushNotify(jsonData);
				}
			});
		}
	}

}
