package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Handles a network failure of the publish request: shows a failure toast, logs the error, and
 * closes the loading dialog.
 */
class PublishErrorListener implements v {

    final PublishRequestBuyActivity activity;

    PublishErrorListener(PublishRequestBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab error) {
        Toast.makeText(activity.getApplicationContext(), R.string.publish_failed, Toast.LENGTH_SHORT).show();
        ErrorLogger.logError(this, null, error);
        activity.dismissLoadingDialog();
    }
}
