/*
 * Takes the string reply of a payment request, joins it to the prefix with "&" and starts payment
 * through BramelioPlugin from OrderDetailActivity.
 */
package com.renmevio.haidai.activity;

import com.bramelio.plugin.api.BramelioPlugin;

class PaymentResponseListener implements com.android.volley.Response.Listener {

    final OrderDetailActivity activity;
    final String prefix;

    PaymentResponseListener(OrderDetailActivity activity, String prefix) {
        this.activity = activity;
        this.prefix = prefix;
    }

    @Override
    public void onResponse(Object response) {
        startPay((String) response);
    }

    public void startPay(String sign) {
        // For example, prefix "a=1" and a reply "s=x" give "a=1&s=x".
        String payData = new StringBuilder(prefix).append("&").append(sign).toString();
        BramelioPlugin.pay(activity, payData);
    }
}
