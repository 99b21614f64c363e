package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Network failure on send; only a toast is shown and the list stays unchanged.
 */
class SendMessageErrorCallback implements v {

    final DialogListActivity activity;

    SendMessageErrorCallback(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.send_failed, Toast.LENGTH_SHORT).show();
    }

}
