package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Network failure while loading newer messages; the refresh indicator is still ended.
 */
class LoadMoreErrorCallback implements v {

    final DialogListActivity activity;

    LoadMoreErrorCallback(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.onRefreshComplete();
    }

}
