/*
 * Volley error callback for the registration ID upload. A failed request is only logged, with no
 * retry or other handling.
 */
package com.renmevio.haidai.receiver;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.log.ErrorLogger;

class ReceiverErrorListener implements Response.ErrorListener {
    final DMessageReceiver receiver;

    ReceiverErrorListener(DMessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ErrorLogger.log(this, null, volleyError);
    }
}
