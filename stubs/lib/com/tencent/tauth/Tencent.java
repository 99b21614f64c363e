/*
 * Stand-in for com.tencent.tauth.Tencent (QQ open SDK, which Maven Central does not serve). QQ is
 * never installed here: nothing leaves the device and every share answers onCancel. A sign-in opens
 * a QQ authorization screen for a result; the extras of the answer come back to the listener as
 * one JSONObject, or onCancel if it was not RESULT_OK.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    /**
     * Empty here; the SDK's logout clears the stored session.
     */
    public void logout(Context context) {
    }

    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final int REQUEST_LOGIN = 0x7a01;
    private IUiListener loginListener;

    /**
     * Void here; the SDK's login returns an int.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        loginListener = listener;
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_LOGIN);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN || loginListener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            loginListener.onCancel();
            return true;
        }
        HashMap<String, String> values = new HashMap<>();
        for (String key : data.getExtras().keySet()) {
            values.put(key, data.getStringExtra(key));
        }
        loginListener.onComplete(new JSONObject(values));
        return true;
    }
}
