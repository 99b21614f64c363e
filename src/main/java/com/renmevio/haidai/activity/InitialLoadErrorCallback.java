package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Network failure for the initial load; also ends the refresh so the pull indicator stops.
 */
class InitialLoadErrorCallback implements v {

    final DialogListActivity activity;

    InitialLoadErrorCallback(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.onRefreshComplete();
    }

}
