package com.renmevio.haidai.activity;

import com.renmevio.haidai.log.ErrorLogger;

/**
 * Failures of the unread check are only logged, with no user feedback.
 */
class MainErrorListener implements com.b.a.v {

    final MainActivity activity;

    MainErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.b.a.ab error) {
        ErrorLogger.logException(this, null, error);
    }
}
