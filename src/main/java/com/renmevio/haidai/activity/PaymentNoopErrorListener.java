/*
 * Volley error listener for payment requests that ignores the error. It shows nothing, logs
 * nothing, and leaves any loading dialog as it is.
 */
package com.renmevio.haidai.activity;

import com.android.volley.VolleyError;
import com.android.volley.Response;

class PaymentNoopErrorListener implements Response.ErrorListener {

    final PaymentActivity activity;

    PaymentNoopErrorListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
