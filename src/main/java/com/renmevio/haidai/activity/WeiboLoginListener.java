package com.renmevio.haidai.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Receives the outcome of a Weibo authorization; each result is reported through a toast on the
 * application context.
 */
class WeiboLoginListener implements com.sina.weibo.sdk.a.c_2 {

    final LoginWayActivity activity;

    WeiboLoginListener(LoginWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        Toast.makeText(activity.getApplicationContext(), R.string.login_cancel, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void a(Bundle bundle) {
        com.sina.weibo.sdk.a.b_2 response = com.sina.weibo.sdk.a.b_2.a(bundle);
        activity.loginWithOpenId(4, response.a(), response.b());
    }

    @Override
    public void a(com.sina.weibo.sdk.b.b_2 e) {
        Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
        ErrorLogger.logException(this, null, e);
    }
}
