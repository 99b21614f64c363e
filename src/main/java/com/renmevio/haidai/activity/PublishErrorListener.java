/*
 * Volley error handler for a publish request from any BaseActivity. It toasts the publish-failed
 * text, logs the error, and closes the loading dialog.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class PublishErrorListener implements Response.ErrorListener {

    final BaseActivity activity;

    PublishErrorListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity.getApplicationContext(), R.string.publish_failed, Toast.LENGTH_SHORT).show();
        ErrorLogger.logError(this, null, error);
        activity.dismissLoadingDialog();
    }
}
