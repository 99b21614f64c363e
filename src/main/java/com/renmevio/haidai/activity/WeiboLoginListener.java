/*
 * Receives the Weibo SDK's authorization result for LoginWayActivity. Completion parses the bundle
 * into an access token and signs in with its uid and token as login type 4. Cancel and exceptions
 * only show a toast, leaving the activity open.
 */
package com.renmevio.haidai.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class WeiboLoginListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {

    final LoginWayActivity activity;

    WeiboLoginListener(LoginWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // Unlike QqLoginListener, cancelling does not finish the activity.
        Toast.makeText(activity.getApplicationContext(), R.string.login_cancel, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Bundle bundle) {
        com.sina.weibo.sdk.auth.Oauth2AccessToken response = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(bundle);
        activity.loginWithOpenId(4, response.getUid(), response.getToken());
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
        Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
        ErrorLogger.logException(this, null, e);
    }
}
