/*
 * Receives the result of a Weibo authorization started from ActivitiesActivity: completion logs
 * the bundle's key names only, cancelling does nothing.
 */
package com.renmevio.haidai.activity;

import android.os.Bundle;

import com.renmevio.haidai.log.ErrorLogger;

class ActivitiesShareAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {

    final ActivitiesActivity activity;

    ActivitiesShareAuthListener(ActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        // Only the keys are logged; the values hold the access token.
        ErrorLogger.log(this, values.keySet().toString());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException exception) {
        // The SDK exception is only logged; the user sees no message and no dialog changes.
        ErrorLogger.error(this, null, exception);
    }
}
