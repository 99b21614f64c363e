/*
 * Network-error path for sending a message. It logs the Volley error and shows a send-failed
 * toast, and nothing is added to the message list.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class SendMessageErrorCallback implements Response.ErrorListener {

    final DialogListActivity activity;

    SendMessageErrorCallback(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.send_failed, Toast.LENGTH_SHORT).show();
    }

}
