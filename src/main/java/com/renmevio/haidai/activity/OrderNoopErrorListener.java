/*
 * Volley error listener for order list requests that ignores the error. It shows nothing, logs
 * nothing, and leaves any loading dialog as it is.
 */
package com.renmevio.haidai.activity;

import com.android.volley.VolleyError;
import com.android.volley.Response;

class OrderNoopErrorListener implements Response.ErrorListener {

    final OrderListActivity activity;

    OrderNoopErrorListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
