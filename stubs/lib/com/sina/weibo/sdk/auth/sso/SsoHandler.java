/*
 * Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler (Weibo SDK, which Maven Central does not
 * serve): the Weibo sign-in. Weibo is never installed here: authorize opens a Weibo authorization
 * screen for a result; its extras (uid, access_token) come back to the listener, or onCancel if it
 * was not RESULT_OK.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public static final String ACTION_AUTHORIZE = "com.sina.weibo.sdk.action.AUTHORIZE";
    public static final int REQUEST_AUTHORIZE = 0x7a02;

    private final Activity activity;
    private WeiboAuthListener authListener;

    /**
     * AuthInfo is ignored here; the SDK takes its app key and scope from it.
     */
    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(WeiboAuthListener listener) {
        authListener = listener;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_AUTHORIZE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTHORIZE || authListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            authListener.onComplete(data.getExtras());
        } else {
            authListener.onCancel();
        }
    }
}
