/*
 * Hosts the game's Cocos2d-x activity and passes each lifecycle, result, permission, back,
 * configuration, focus and save-state callback on to the CoSDKMgr singleton. On creation it
 * records a start time, runs the base setup, then initialises CoSDKMgr and CoGame before handing
 * over the saved state. onStartupDone turns that start time into a startup duration, which
 * getStartupTime reports. Teardown runs in the reverse order: the SDK first, then CoGame.term,
 * then the base class.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: starts the SDK components and the command table, and hands every
 * lifecycle call to CoSDKMgr.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Elapsed-realtime reading taken at the very start of onCreate; the baseline for _startupTime.
     */
    private long _createTime = 0;
    /**
     * Zero means not yet measured, so onStartupDone writes it only on the first call.
     */
    private long _startupTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the engine's own setup counts toward the startup time;
        // elapsedRealtime is monotonic and ignores changes to the wall clock.
        _createTime = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);
        // Order here: the manager's init, then CoGame.init, then the forwarded onCreate with the
        // same bundle. onDestroy undoes the game and the manager in the opposite order.
        CoSDKMgr.getInstance().init();
        CoGame.init();
        CoSDKMgr.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Called by the getPackageName command once the game's script is up; only the first call counts.
     */
    public void onStartupDone() {
        // Example: created at 10000 ms and first called at 12500 ms gives 2500; later calls leave
        // that value unchanged.
        if (_startupTime == 0) {
            _startupTime = SystemClock.elapsedRealtime() - _createTime;
        }
    }

    /**
     * Milliseconds from creation to startup done, 0 until then.
     */
    public long getStartupTime() {
        return _startupTime;
    }

    @Override
    protected void onStart() {
        super.onStart();
        CoSDKMgr.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CoSDKMgr.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoSDKMgr.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CoSDKMgr.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CoSDKMgr.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before CoGame.term and the base teardown, while both the game and the
        // activity are still in place.
        CoSDKMgr.getInstance().onDestroy();
        CoGame.term();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CoSDKMgr.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CoSDKMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CoSDKMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Whatever the SDK does with the press, super.onBackPressed still runs afterwards.
        CoSDKMgr.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CoSDKMgr.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        CoSDKMgr.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CoSDKMgr.getInstance().onSaveInstanceState(outState);
    }
}
