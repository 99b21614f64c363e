/*
 * One-shot receiver that takes a "code" extra for LoginWayActivity. An empty or missing code
 * finishes with false; otherwise it shows the loading dialog and signs in with login type 1.
 */
package com.renmevio.haidai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class ThirdPartyCodeReceiver extends BroadcastReceiver {

    final LoginWayActivity activity;

    ThirdPartyCodeReceiver(LoginWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 只接收一次，收到后立即注销
        android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        String code = intent.getStringExtra("code");
        if (TextUtils.isEmpty(code)) {
            activity.finishWithResult(false);
            return;
        }

        try {
            activity.showLoadingDialog();
        } catch (Exception e) {
            // If the dialog cannot be shown, needsReload is set instead and the login still goes
            // ahead.
            activity.needsReload = true;
        }
        activity.loginWithOpenId(1, code, null);
    }
}
