/*
 * Stand-in for com.sina.weibo.sdk.auth.Oauth2AccessToken (Weibo SDK, which Maven Central does not
 * serve): the uid and token of a Weibo sign-in, read from the OAuth2 result values.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    private String uid;
    private String token;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        // Unlike the SDK, expires_in and refresh_token go unread.
        accessToken.uid = values.getString("uid");
        accessToken.token = values.getString("access_token");
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
