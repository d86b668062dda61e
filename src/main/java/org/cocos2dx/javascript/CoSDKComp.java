/*
 * Base for the SDK components that CoSDKMgr drives. Each public lifecycle or game-info entry point
 * forwards to a matching protected do hook, empty here, only while the component is enabled.
 * Subclasses override just the hooks they need, and because the entry points are final the enabled
 * check lives in one place. init must come first so that _sdkMgr is set before any hook that uses
 * it.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

public class CoSDKComp {
	protected CoSDKMgr _sdkMgr = null;
	/**
	 * Checked on every call, so disabling a component silences its hooks while it stays in the
	 * manager's list.
	 */
	protected boolean _enabled = true;
	boolean getEnabled() {
		return _enabled;
	}
	void setEnabled(boolean isEnabled) {
		_enabled = isEnabled;
	}
	/**
	 * The manager is stored even when the component is disabled; doInit is then skipped and is not
	 * replayed if the component is enabled later.
	 */
	void init(CoSDKMgr sdkMgr) {
		_sdkMgr = sdkMgr;
		if (_enabled) doInit();
	}
	public final void onCreate(Bundle savedInstanceState) {
		if (_enabled) doCreate(savedInstanceState);
	}
	public final void onResume() {
		if (_enabled) doResume();
	}
	public final void onPause() {
		if (_enabled) doPause();
	}
	public final void onDestroy() {
		if (_enabled) doDestroy();
	}
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (_enabled) doActivityResult(requestCode, resultCode, data);
	}
	public final void onNewIntent(Intent intent) {
		if (_enabled) doNewIntent(intent);
	}
	public final void onStart() {
		if (_enabled) doStart();
	}
	public final void onRestart() {
		if (_enabled) doRestart();
	}
	public final void onStop() {
		if (_enabled) doStop();
	}
	public final void onBackPressed() {
		if (_enabled) doBackPressed();
	}
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (_enabled) doRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	public final void onConfigurationChanged(Configuration newConfig) {
		if (_enabled) doConfigurationChanged(newConfig);
	}
	public final void onWindowFocusChanged(boolean hasFocus) {
		if (_enabled) doWindowFocusChanged(hasFocus);
	}
	public final void onSaveInstanceState(Bundle outState) {
		if (_enabled) doSaveInstanceState(outState);
	}

	public final void submitGameInfo(JSONObject jsonData) {
		if (_enabled) doSubmitGameInfo(jsonData);
	}
	/**
	 * jsonData may be null when the manager could not parse the string.
	 */
	protected void doSubmitGameInfo(JSONObject jsonData) {}
	protected void doInit() {}
	protected void doCreate(Bundle savedInstanceState) {}
	protected void doResume() {}
	protected void doPause() {}
	protected void doDestroy() {}
	protected void doActivityResult(int requestCode, int resultCode, Intent data) {}
	protected void doNewIntent(Intent intent) {}
	protected void doStart() {}
	protected void doRestart() {}
	protected void doStop() {}
	protected void doBackPressed() {}
	protected void doRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
	protected void doConfigurationChanged(Configuration newConfig) {}
	protected void doWindowFocusChanged(boolean hasFocus) {}
	protected void doSaveInstanceState(Bundle outState) {}
}
