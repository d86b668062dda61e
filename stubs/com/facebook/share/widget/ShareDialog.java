// Stand-in for the Facebook SDK's ShareDialog: the share screen is an Intent answered for result ("post_id").
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    private final Activity activity;
    private int requestCode = 64207;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        registerCallback(callbackManager, callback, requestCode);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.requestCode = requestCode;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, callback,
                new CallbackManagerImpl.ResultReader<Sharer.Result>() {
                    @Override
                    public Sharer.Result read(Intent data) {
                        return new Sharer.Result(data.getStringExtra("post_id"));
                    }
                });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("link", content.getContentUrl() == null ? null : content.getContentUrl().toString());
        intent.putExtra("quote", content.getQuote());
        activity.startActivityForResult(intent, requestCode);
    }
}
