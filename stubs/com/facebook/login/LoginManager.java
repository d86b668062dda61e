// Stand-in for the Facebook SDK's LoginManager: the login screen is an Intent answered for result ("id", "token").
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final int REQUEST_CODE = 64206;
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Any other CallbackManager fails here with ClassCastException, while the Facebook SDK throws
     * FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback,
                new CallbackManagerImpl.ResultReader<LoginResult>() {
                    @Override
                    public LoginResult read(Intent data) {
                        String id = data.getStringExtra("id");
                        if (id == null) {
                            throw new FacebookException("login returned no user id");
                        }
                        AccessToken token = new AccessToken(data.getStringExtra("token"), id);
                        AccessToken.setCurrentAccessToken(token);
                        return new LoginResult(token);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("permissions", TextUtils.join(",", permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * This clears only the access token, while the Facebook SDK also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
