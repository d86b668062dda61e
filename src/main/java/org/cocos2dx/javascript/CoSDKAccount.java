/*
 * Base account SDK that holds the login state, an account id, and a channel id taken from the
 * subclass name. login, logout and pay go through the inherited enabled flag before calling
 * overridable hooks; the other actions are empty defaults for a channel subclass to override.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import org.json.JSONObject;

public class CoSDKAccount extends CoSDKComp {
	/**
	 * Starts at 0, which is CoSDKState.INITING.
	 */
	protected int _state = 0;
	protected String _accountId = "";
	protected String _channelId = "_develop";
	/**
	 * The channel is the text after the first underscore: CoSDK_dh gives "dh" and A_b_c gives
	 * "b_c"; a class name without an underscore fails construction.
	 */
	CoSDKAccount() {
		String clsName = getClass().getSimpleName();
		int p = clsName.indexOf("_");
		if (p >= 0) {
			setChannelId(clsName.substring(p + 1));
		} else {
			throw new AssertionError(String.format("Account SDK name error: %s", clsName));
		}
	}
	public final int getState() {
		return _state;
	}
	public final void setState(int state) {
		_state = state;
		Log.d("cocos2d-x.SDK",String.format("setState: %d",state));
	}

	final String getAccountId() {
		return _accountId;
	}

	final void setAccountId(String accountId) {
		_accountId = accountId;
	}

	final String getChannelId() {
		return _channelId;
	}

	final void setChannelId(String channelId) {
		_channelId = channelId;
	}

	public final void login() {
		if (_enabled) doLogin();
	}
	public final void logout() {
		if (_enabled) doLogout();
	}
	public final void pay(JSONObject jsonData) {
		if (_enabled) doPay(jsonData);
	}
	protected void doLogin() {}
	protected void doLogout() {}
	protected void doPay(JSONObject jsonData) {}
	public void tryExit(){}
	public void bindAccount(){}
	public void share(JSONObject jsonData) {}
	public void checkUpdate() {}
	public void invitation(JSONObject jsonData) {}
	public void addPushNotify(JSONObject jsonData) {}
	public String getChannelProp(String propKey) {
		return "";
	}
};
