package com.fenteria.fenteria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenteria.fenteria.MyApp;

/**
 * Base of the SDK's screens: sets the content view, then initViews; each screen is in MyApp's
 * activity list from onCreate to onDestroy, so the last one there is the screen on top.
 */
public abstract class ActivityBase extends Activity {
    protected Context mContext;

    protected abstract int getContentViewID();

    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MyApp.getMyApp().addActivity(this);
        setContentView(getContentViewID());
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        MyApp.getMyApp().removeActivity(this);
        super.onDestroy();
    }

    public void startAct(Class cla) {
        startActivity(new Intent(this, cla));
    }

    public void startAct(Class cla, String key, String value) {
        Intent intent = new Intent(this, cla);
        intent.putExtra(key, value);
        startActivity(intent);
    }
}
