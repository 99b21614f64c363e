/*
 * Error listener for payment requests that ignores every failure: no log, no toast and no dialog
 * change.
 */
package com.renmevio.haidai.activity;

class PaymentEmptyErrorListener implements com.android.volley.Response.ErrorListener {

    final OrderDetailActivity activity;

    PaymentEmptyErrorListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
    }
}
