package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Network failure on submitting feedback; only a toast is shown and the screen stays open.
 */
class FeedbackErrorCallback implements v {

    final FeedbackActivity activity;

    FeedbackErrorCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.feedback_failed, Toast.LENGTH_SHORT).show();
    }

}
