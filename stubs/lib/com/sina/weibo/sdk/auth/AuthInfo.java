/*
 * Stand-in for com.sina.weibo.sdk.auth.AuthInfo (Weibo SDK, which Maven Central does not serve):
 * the app's Weibo key, redirect URL and scope.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    /**
     * Keeps none of its arguments, where the SDK's AuthInfo holds them for signing in.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
