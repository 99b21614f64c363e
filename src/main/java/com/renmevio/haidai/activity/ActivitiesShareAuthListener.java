package com.renmevio.haidai.activity;

import android.os.Bundle;

import com.renmevio.haidai.log.ErrorLogger;

/**
 * Weibo auth listener whose callbacks only log; nothing is shared from here.
 */
class ActivitiesShareAuthListener implements com.sina.weibo.sdk.a.c_2 {

    final ActivitiesActivity activity;

    ActivitiesShareAuthListener(ActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Bundle values) {
        // The values are logged as a whole.
        ErrorLogger.log(this, values.toString());
    }

    @Override
    public void a() {
    }

    @Override
    public void a(com.sina.weibo.sdk.b.b_2 exception) {
        ErrorLogger.error(this, null, exception);
    }
}
