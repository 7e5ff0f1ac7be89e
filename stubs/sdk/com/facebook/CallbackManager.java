/*
 * Stand-in for the Facebook SDK (sign-in services are not rebuilt here): only the members the app
 * calls. The Facebook sign-in screen is played by whoever drives the app, who hands its result
 * Intent to the activity's onActivityResult.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void registerCallback(int requestCode, FacebookCallback<LoginResult> callback);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

                @Override
                public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
                    callbacks.put(requestCode, callback);
                }

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    FacebookCallback<LoginResult> callback = callbacks.get(requestCode);
                    if (callback == null) {
                        return false;
                    }
                    AccessToken accessToken = resultCode == Activity.RESULT_OK ? AccessToken.fromResult(data) : null;
                    if (accessToken != null) {
                        callback.onSuccess(new LoginResult(accessToken));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                }
            };
        }
    }
}
