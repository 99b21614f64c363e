/*
 * Receives QQ SDK UI callbacks for ActivitiesActivity; cancel and completion do nothing, and only
 * an error has an effect, which is logging the error's text.
 */
package com.renmevio.haidai.activity;

import com.renmevio.haidai.log.ErrorLogger;

class ActivitiesQqListener implements com.tencent.tauth.IUiListener {

    final ActivitiesActivity activity;

    ActivitiesQqListener(ActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(com.tencent.tauth.UiError error) {
        ErrorLogger.logError(this, error.toString());
    }
}
