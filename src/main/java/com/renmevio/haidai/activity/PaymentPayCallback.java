/*
 * Takes the string body of a pay-data request and passes it to BramelioPlugin.pay with
 * PaymentActivity, after putting the stored prefix and an ampersand in front.
 */
package com.renmevio.haidai.activity;

import com.android.volley.Response;
import com.bramelio.plugin.api.BramelioPlugin;

class PaymentPayCallback implements Response.Listener {

    final PaymentActivity activity;
    final String prefix;

    PaymentPayCallback(PaymentActivity activity, String prefix) {
        this.activity = activity;
        this.prefix = prefix;
    }

    @Override
    public void onResponse(final Object result) {
        startPay((String) result);
    }

    public void startPay(String result) {
        // For example, prefix "a=1" and result "b=2" give "a=1&b=2".
        String prepay = prefix + "&" + result;
        BramelioPlugin.pay(activity, prepay);
    }
}
