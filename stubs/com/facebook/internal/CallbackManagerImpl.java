// Stand-in for the Facebook SDK's callback registry: turns a result Intent into onSuccess/onCancel/onError.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    // Reads a dialog's result from the extras; throws FacebookException when they hold none.
    public interface ResultReader<T> {
        T read(Intent data);
    }

    private final Map<Integer, Handler<?>> handlers = new HashMap<>();

    public synchronized <T> void registerCallback(int requestCode, FacebookCallback<T> callback, ResultReader<T> reader) {
        handlers.put(requestCode, new Handler<>(callback, reader));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler<?> handler;
        synchronized (this) {
            handler = handlers.get(requestCode);
        }
        if (handler == null) {
            return false;
        }
        handler.deliver(resultCode, data);
        return true;
    }

    private static class Handler<T> {
        private final FacebookCallback<T> callback;
        private final ResultReader<T> reader;

        Handler(FacebookCallback<T> callback, ResultReader<T> reader) {
            this.callback = callback;
            this.reader = reader;
        }

        void deliver(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (data == null) {
                callback.onError(new FacebookException("no result data"));
            } else if (data.getStringExtra("error") != null) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                T result;
                try {
                    result = reader.read(data);
                } catch (FacebookException e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(result);
            }
        }
    }
}
