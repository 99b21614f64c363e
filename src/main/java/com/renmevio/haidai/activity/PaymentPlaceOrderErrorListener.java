/*
 * Volley error handler for placing an order in PaymentActivity. It toasts the place-order-failed
 * text, logs the error, and closes the loading dialog.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class PaymentPlaceOrderErrorListener implements Response.ErrorListener {

    final PaymentActivity activity;

    PaymentPlaceOrderErrorListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity.getApplicationContext(), R.string.place_order_failed, Toast.LENGTH_SHORT).show();
        ErrorLogger.logError(this, null, error);
        activity.dismissLoadingDialog();
    }
}
