package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Network failure for the evaluation list; the refresh is ended so the list doesn't keep spinning.
 */
class EvaluationListErrorCallback implements v {

    final EvaluationActivity activity;

    EvaluationListErrorCallback(EvaluationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab volleyError) {
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.onRefreshComplete();

        ErrorLogger.logError(this, null, volleyError);
    }

}
