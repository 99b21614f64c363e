/*
 * Receives the result of a share started from ActivitiesActivity through the Tencent UI listener
 * callbacks. Cancel and completion are ignored, and only errors are acted on.
 */
package com.renmevio.haidai.activity;

import com.renmevio.haidai.log.ErrorLogger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class ActivitiesShareListener implements IUiListener {

    final ActivitiesActivity activity;

    ActivitiesShareListener(final ActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(final Object response) {
    }

    @Override
    public void onError(final UiError error) {
        // The error is only logged, so the user sees no message for a failed share.
        ErrorLogger.logError(this, error.toString());
    }

}
